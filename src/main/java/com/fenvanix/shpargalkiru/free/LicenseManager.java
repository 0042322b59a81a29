/*
 * Runs a Google Play licensing check as soon as it is constructed. If the server denies the
 * license, it shows a dialog that blocks the app unless a grace period still applies. Results
 * arrive through LicenseCallback: an allowed result stores the current time under the
 * lastlicensecheck preference, and a denied one consults isWithinTrialPeriod. That method accepts
 * the user if the last stored check is under 21 days old or the app was installed under 3 days
 * ago. releaseChecker lets the checker clean up when the activity goes away.
 */
package com.fenvanix.shpargalkiru.free;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class LicenseManager {
    private static final byte[] licenseSalt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private LicenseChecker licenseChecker;
    private MainActivity activity;
    private MyApplication app;
    private LicenseCheckerCallback licenseCallback;


    /**
     * The check starts at once. Any exception during setup is only logged, so the app then runs
     * with no license result and no dialog.
     */
    public LicenseManager(MyApplication application, MainActivity a) {
        try {
            app = application;
            activity = a;

            String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            licenseCallback = new LicenseCallback();
            // ServerManagedPolicy stores the server's response data through an encoder keyed with
            // the package name and this device's ANDROID_ID.
            licenseChecker = new LicenseChecker(activity, new ServerManagedPolicy(activity, new AESObfuscator(licenseSalt, app.getPackageName(), deviceId)), activity.publicKey);
            licenseChecker.checkAccess(licenseCallback);
        }
        catch (Exception e) {
            Log.i("EVO", "Problem checking license: " + e.getMessage());
        }
    }


    public void releaseChecker() {
        licenseChecker.onDestroy();
    }


    /**
     * Returns the stored time of the last allowed check. A missing (0), negative or future value
     * is replaced by now and saved; for example, a stored time one day ahead of the clock becomes
     * now, and the 21-day window starts over.
     */
    Long getLastCheckTime() {
        Long defaultTimeValue = System.currentTimeMillis();
        Long firstRunTime;

        app.prefs = PreferenceManager.getDefaultSharedPreferences(app);

        firstRunTime = app.prefs.getLong("lastlicensecheck", 0);
        if (firstRunTime.equals(0L) || firstRunTime > defaultTimeValue || firstRunTime < 0) {
            firstRunTime = defaultTimeValue;
            saveCheckTime();
        }

        return firstRunTime;
    }


    /**
     * apply() writes asynchronously, so the value is in memory at once but may reach disk later.
     */
    void saveCheckTime() {
        Long firstRunTime;
        firstRunTime = System.currentTimeMillis();
        app.prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor prefsEdit = app.prefs.edit();
        prefsEdit.putLong("lastlicensecheck", firstRunTime);
        prefsEdit.apply();
    }


    /**
     * Worked cases: a last check 10 days ago returns true at once; a last check 30 days ago
     * returns true with an install 2 days ago and false with an install 5 days ago. On a first
     * run, getLastCheckTime saves and returns now, so that first call returns true.
     */
    boolean isWithinTrialPeriod() {
        Long currentTime = System.currentTimeMillis();
        Long lastCheckTime = getLastCheckTime();

        // last successful check less than 21 days ago
        if (currentTime - lastCheckTime < 1814400000L) {
            return true;
        }

        boolean trialActive = true;
        // firstInstallTime only exists from Gingerbread on, so older systems get no install-based
        // grace.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            PackageManager packageManager = app.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                return false;
            }

            // installed less than 3 days ago
            if (currentTime - packageInfo.firstInstallTime >= 259200000L) {
                trialActive = false;
            }
        }
        else {
            trialActive = false;
        }

        return trialActive;
    }


    /**
     * Not cancelable, so back or an outside tap cannot dismiss it. Both buttons finish the
     * activity; Buy first opens the store page for the package named by linktofull.
     */
    public void showUnlicensedDialog() {
        Dialog unlicensedDialog = new Dialog(activity);
        unlicensedDialog.setCancelable(false);
        unlicensedDialog.setTitle(R.string.unlicensed_dialog_title);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView text = new TextView(activity);
        text.setPadding(7, 7, 7, 7);
        text.setText(R.string.unlicensed_dialog_body);
        layout.addView(text);

        Button buyButton = new Button(activity);
        buyButton.setText(R.string.buy_button);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + activity.getString(R.string.linktofull)));
                activity.startActivity(marketIntent);
                activity.finish();
            }
        });
        layout.addView(buyButton);

        Button exitButton = new Button(activity);
        exitButton.setText(R.string.quit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        layout.addView(exitButton);

        unlicensedDialog.setContentView(layout);
        unlicensedDialog.show();
    }


    /**
     * Receives the checker's results; applicationError does nothing, so errors reported there show
     * no dialog.
     */
    private class LicenseCallback implements LicenseCheckerCallback {

        @Override
        public void allow(int reason) {
            saveCheckTime();
            if (activity.isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
        }

        @Override
        public void dontAllow(int reason) {
            if (activity.isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            if (!isWithinTrialPeriod()) {
                showUnlicensedDialog();
            }
        }

        @Override
        public void applicationError(int errorCode) {
        }

    }

}
