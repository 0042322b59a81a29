/*
 * Opens a paid build (isFree false) with the last licence check and the install set a chosen
 * number of days back, then checks whether the unlicensed dialog appears. In the cases shown, 22
 * days since the check together with 4 since install shows the dialog, while 20 and 30, or 22 and
 * 2, show nothing. With no check recorded, nothing shows and the current time is saved. The
 * dialog's buy button opens the app's store page and finishes the activity; quit only finishes it.
 */
package com.fenvanix.shpargalkiru.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The paid build's licence check, whose server (stand-in) always refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    /**
     * Milliseconds in a day.
     */
    private static final long DAY = 86400000L;
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** Opens a paid build's main screen, the last allowed check (none if negative) and the install so many days ago. */
    private MainActivity startPaid(int checkDaysAgo, int installDaysAgo) throws Exception {
        AppTestSupport.installDictionary();
        app.isFree = false;
        long now = System.currentTimeMillis();
        if (checkDaysAgo < 0) {
            // Removing the key stands for a first run, with no check recorded yet.
            app.prefs.edit().remove("lastlicensecheck").commit();
        } else {
            // checkDaysAgo is widened to long before the multiply; 22 days gives now - 1900800000
            // ms.
            app.prefs.edit().putLong("lastlicensecheck", now - checkDaysAgo * DAY).commit();
        }
        // The shadow package manager's firstInstallTime is what the activity sees as the install
        // time.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = now - installDaysAgo * DAY;
        return AppTestSupport.startMain(null);
    }

    private void click(Dialog dialog, int text) {
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its visible text in the decor view; get(0) throws if no view
        // shows that text.
        dialog.getWindow().getDecorView().findViewsWithText(found, app.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void pastBothWindowsTheUnlicensedDialogShowsAndItsButtonsClose() throws Exception {
        MainActivity activity = startPaid(22, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog isn't cancelable, so it can be left only through its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, R.string.buy_button);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getString(R.string.linktofull), intent.getDataString());
        assertTrue(activity.isFinishing());

        activity = startPaid(22, 4);
        // A second start shows a new dialog rather than the one from before.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.string.quit_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withinEitherWindowNothingShows() throws Exception {
        startPaid(20, 30);
        assertNull(ShadowDialog.getLatestDialog());
        startPaid(22, 2);
        assertNull(ShadowDialog.getLatestDialog());
        // No check recorded yet (first run): the 21-day window starts now.
        long before = System.currentTimeMillis();
        startPaid(-1, 30);
        assertNull(ShadowDialog.getLatestDialog());
        // The first run saves the current time as the last check, which starts the window.
        assertTrue(app.prefs.getLong("lastlicensecheck", 0) >= before);
    }
}
