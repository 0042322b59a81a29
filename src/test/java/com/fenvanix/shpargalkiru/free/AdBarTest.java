/*
 * Robolectric tests of the free build's ad bar. Each test puts a ViewSwitcher of a chosen variant
 * on the application's ContentHost, opens the main screen and checks what the ads layout holds as
 * the activity moves through its lifecycle. They cover showing and pausing each variant,
 * re-theming the house banner and its market link, and the empty hidden bar when the build is not
 * free.
 */
package com.fenvanix.shpargalkiru.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The free build's ad bar. */
@RunWith(RobolectricTestRunner.class)
public class AdBarTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** Opens the main screen with that ad variant in place of the random one. */
    private ActivityController<MainActivity> start(int type) throws Exception {
        // Replaced before the main screen starts, so its resume attaches this switcher's view
        // instead of the randomly picked one.
        app.adBar.switcher = new ViewSwitcher(type, app, app.adBar);
        return AppTestSupport.mainController();
    }

    /** Whether the variant's banner is paused; the house banner (0) has no pause step. */
    private static boolean paused(ViewSwitcher s) {
        // Only types 1, 2 and 5 have a paused flag to read. Any other type, including 0, yields
        // false.
        return s.type == 1 ? s.tabletView.paused : s.type == 2 ? s.stackView.paused : s.type == 5 && s.drawerView.paused;
    }

    private static void assertShown(ViewSwitcher s, RelativeLayout bar) {
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(1, bar.getChildCount());
        assertSame(s.getView(), bar.getChildAt(0));
        // Only the top padding is compared, because showView sets all four sides to the same
        // value.
        assertEquals(s.getPadding(), bar.getPaddingTop());
    }

    @Test
    public void eachVariantShowsInTheAdBarPausesAndResumes() throws Exception {
        for (int type : new int[] {0, 1, 2, 5}) {
            ActivityController<MainActivity> controller = start(type);
            ViewSwitcher s = app.adBar.switcher;
            RelativeLayout bar = controller.get().adsLayout;
            assertShown(s, bar);
            assertEquals(false, paused(s));

            controller.pause().stop();
            // After stop, variants 1, 2 and 5 must report paused, while type 0 stays false under
            // the paused helper.
            assertEquals(type != 0, paused(s));
            controller.restart().resume();
            AppTestSupport.idle();
            assertEquals(false, paused(s));
            assertShown(s, bar);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void themeChangeRethemesTheHouseBannerAndATapOpensTheMarket() throws Exception {
        ActivityController<MainActivity> controller = start(0);
        HouseBanner banner = app.adBar.switcher.plainView;
        // With the default theme, the banner content has the darkblue primary dark background.
        assertEquals(app.getColor(R.color.darkblue_primary_dark), ((ColorDrawable) banner.contentView.getBackground()).getColor());

        controller.pause();
        // Theme id "1" is written straight to shared preferences while the screen is paused, so
        // the following resume must re-theme the same banner instance.
        app.prefs.edit().putString("themeid", "1").commit();
        controller.resume();
        assertEquals(app.getColor(R.color.black_primary_dark), ((ColorDrawable) banner.contentView.getBackground()).getColor());

        banner.view.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + app.getString(R.string.linktofull), intent.getDataString());
    }

    @Test
    public void paidBuildHidesTheAdBar() throws Exception {
        // Marks the build as paid before the screen starts, so the bar must come up gone and empty
        // even with variant 1 installed.
        app.isFree = false;
        RelativeLayout bar = start(1).get().adsLayout;
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0, bar.getChildCount());
    }
}
