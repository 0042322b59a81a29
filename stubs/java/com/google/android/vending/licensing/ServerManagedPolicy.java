// Stand-in for Google's licence library (com.google.android.vending.licensing): the policy that would
// cache the server's verdict. The stand-in server always refuses, so there is nothing to cache.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    /** The reason given to dontAllow: the server says the app is not licensed. */
    public static final int NOT_LICENSED = 0x0231;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
