// Stand-in for Google's licence library (com.google.android.vending.licensing): the obfuscator that
// would guard the policy's stored values. The stand-in policy stores nothing, so it holds nothing.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
