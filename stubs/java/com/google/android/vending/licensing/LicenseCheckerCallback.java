// Stand-in for Google's licence library (com.google.android.vending.licensing): the checker's result callback.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
