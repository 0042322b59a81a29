/*
 * Robolectric tests that settings chosen in SettingsActivity reach the main screen when it
 * returns, that each theme id from 1 to 25 gives the main screen a different background colour,
 * and that the about screen's buttons finish it or start a browser. The settings test keeps the
 * main activity paused and stopped while the settings activity runs, then restarts and resumes it,
 * so the new values must be applied on return rather than at creation. The navigation helpers come
 * from NavigationTest.
 */
package com.fenvanix.shpargalkiru.free;

import static com.fenvanix.shpargalkiru.free.NavigationTest.click;
import static com.fenvanix.shpargalkiru.free.NavigationTest.open;
import static com.fenvanix.shpargalkiru.free.NavigationTest.shown;
import static com.fenvanix.shpargalkiru.free.NavigationTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings (and the main screen in each of the 25 themes) and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    static int colour(View view) {
        // Throws ClassCastException, and so fails the test, if the background is not a plain
        // colour drawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void settingsAreSavedAndTheMainScreenAppliesThemOnReturn() throws Exception {
        ActivityController<MainActivity> main = AppTestSupport.mainController();
        MainActivity a = main.get();
        open(a, "Как пользоваться");
        // Code2000 appears in the article HTML only once the embedded-font option is on.
        assertFalse(shown(a).articleLayout.article.html.contains("Code2000"));
        click(a.menuButton);
        tap(a.leftMenuList, "Настройки");
        Intent intent = shadowOf(a).getNextStartedActivity();
        main.pause().stop();

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity s = settings.get();
        AppTestSupport.idle();
        // The controls show the saved values: theme 2, font size 20, both boxes off.
        assertEquals(1, s.themeSpinner.getSelectedItemPosition());
        assertEquals("20", s.fontSizeSpinner.getSelectedItem());
        assertFalse(s.embeddedFontCheck.isChecked() || s.nearListCheck.isChecked());
        assertFalse(s.forwardButton.isEnabled());

        // Theme position 7 is theme 8, as position 1 is theme 2; font size position 7 is the size
        // checked as 26 sp below.
        s.themeSpinner.setSelection(7);
        s.fontSizeSpinner.setSelection(7);
        AppTestSupport.idle();
        click(s.embeddedFontCheck);
        click(s.nearListCheck);
        // The new theme (8, white) shows on the settings screen at once.
        assertEquals(s.getColor(R.color.white_primary), colour(s.contentLayout));
        click(s.backButton);
        assertTrue(s.isFinishing());
        settings.pause().stop().destroy();

        // Restart then resume is the path back from another activity, and the new settings are
        // expected to apply here.
        main.restart().resume();
        AppTestSupport.idle();
        assertEquals(s.getColor(R.color.white_primary), colour(a.pagerContainer));
        assertTrue(shown(a).articleLayout.article.html.contains("Code2000"));
        a.onBackPressed();
        AppTestSupport.idle();
        TextView row = (TextView) shown(a).listLayout.listView.getChildAt(0).findViewById(R.id.row_rowlabel);
        // 26 sp is converted to pixels with the test display's metrics; the 0.01 delta allows for
        // float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, a.getResources().getDisplayMetrics()), row.getTextSize(), 0.01);
        assertEquals(a.codeTypeface, row.getTypeface());
        // Side by side: an article opens beside the home list.
        open(a, "Как пользоваться");
        // With the near-list option on, the article opens on page 0 beside the home list.
        assertEquals(0, (int) a.pagerAdapter.currentPosition);
        assertTrue(shown(a).listLayout.isShown() && shown(a).articleLayout.isShown());
    }

    @Test
    public void theMainScreenTakesEachOfThe25Themes() throws Exception {
        ActivityController<MainActivity> main = AppTestSupport.mainController();
        MainActivity a = main.get();
        open(a, "Физика", "Механика", "Законы Ньютона");
        click(a.menuButton);
        Set<Integer> colours = new HashSet<>();
        for (int theme = 1; theme <= 25; theme++) {
            // commit writes at once, so the pause and resume that follow read the new theme id.
            a.app.prefs.edit().putString("themeid", String.valueOf(theme)).commit();
            main.pause().resume();
            AppTestSupport.idle();
            colours.add(colour(a.pagerContainer));
        }
        // 25 distinct colours means no two themes give the pager container the same background.
        assertEquals(25, colours.size());
    }

    @Test
    public void aboutHomeAndBackReturnAndPrivacyOpensTheBrowser() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertFalse(about.forwardButton.isEnabled());
        click(about.privacyPolicyButton);
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The privacy link is only required to have a host, not a particular address.
        assertNotNull(browser.getData().getHost());
        click(about.homeButton);
        assertTrue(about.isFinishing());

        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about.backButton);
        assertTrue(about.isFinishing());
    }
}
