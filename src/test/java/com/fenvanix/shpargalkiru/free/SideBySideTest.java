/*
 * Robolectric test of the article pane shown beside the home list when the showArticleNearList
 * preference is set before the activity starts. The pane opens on page 0, the full-screen button
 * and a double tap on the web view hide and show the list, and the close button hides the pane.
 * doubleTap sends two down-up pairs close together so they count as a double tap, and open clicks
 * by the index in the list's names rather than by a row view.
 */
package com.fenvanix.shpargalkiru.free;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The article beside the list (preference showArticleNearList). */
@RunWith(RobolectricTestRunner.class)
public class SideBySideTest {

    private static void click(View view) {
        view.performClick();
        AppTestSupport.idle();
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        int[][] events = {{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP}, {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}};
        // Offsets of 0, 50, 150 and 200 ms from now give two taps 150 ms apart at point 10,10,
        // with meta state 0.
        for (int[] e : events) view.dispatchTouchEvent(MotionEvent.obtain(t + e[0], t + e[0], e[1], 10, 10, 0));
        AppTestSupport.idle();
    }

    private static void open(ListLayout list, String name) {
        // No row view is passed and the position comes from names, so the item need not be on
        // screen.
        list.listView.performItemClick(null, list.names.indexOf(name), 0);
        AppTestSupport.idle();
    }

    @Test
    public void articleOpensBesideTheListGoesFullScreenAndCloses() throws Exception {
        AppTestSupport.installDictionary();
        // The preference is written before startMain so the activity finds it at creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("showArticleNearList", true).commit();
        MainActivity activity = AppTestSupport.startMain(null);
        ArticleListFragment home = activity.pagerAdapter.fragments.get(0);
        View list = home.listLayout;

        open(home.listLayout, "Как пользоваться");
        ArticleLayout article = home.articleLayout;
        assertEquals(0, (int) activity.pagerAdapter.currentPosition);
        assertEquals("Как пользоваться", article.article.caseWord);
        assertEquals(View.VISIBLE, article.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, article.header.fullScreenButton.getVisibility());
        assertEquals(View.VISIBLE, article.header.closeArticleButton.getVisibility());

        click(article.header.fullScreenButton);
        assertEquals(View.GONE, list.getVisibility());
        doubleTap(article.webView);
        assertEquals(View.VISIBLE, list.getVisibility());
        doubleTap(article.webView);
        assertEquals(View.GONE, list.getVisibility());

        // closing the full-screen article brings the list back
        click(article.header.closeArticleButton);
        assertEquals(View.GONE, article.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Translation is checked as well as visibility, so the list must come back in place and
        // not shifted aside.
        assertEquals(0f, list.getTranslationX(), 0f);

        // the closed pane opens again in place
        open(home.listLayout, "Как пользоваться");
        assertEquals(View.VISIBLE, article.getVisibility());
        // The closed pane reopens at translation 0 instead of where closing left it.
        assertEquals(0f, article.getTranslationX(), 0f);
    }
}
