/*
 * Robolectric tests of the word-locate panel. A word that the article page passes to its
 * WebChromeClient through a JavaScript alert shows the panel. The locate button then opens the
 * exact article, shows a nothing-found toast, or searches home with the longest prefix that
 * matches. Each test starts from Закон Ома, which the @Before method opens as page 1.
 */
package com.fenvanix.shpargalkiru.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.JsResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A word reported by the article page (alert) and the locate panel. */
@RunWith(RobolectricTestRunner.class)
public class WordLocateTest {
    private MainActivity activity;
    private ArticleLayout page;

    @Before
    public void openArticle() throws Exception {
        activity = AppTestSupport.startMain();
        ListLayout home = activity.pagerAdapter.fragments.get(0).listLayout;
        // Filtering by ома first puts Закон Ома into names, so its index can be clicked.
        home.header.searchEdit.setText("ома");
        home.listView.performItemClick(null, home.names.indexOf("Закон Ома"), 0);
        AppTestSupport.idle();
        page = activity.pagerAdapter.fragments.get(1).articleLayout;
    }

    private void report(String word) {
        // Calls onJsAlert directly with a JsResult whose listener does nothing; the alert message
        // is the reported word.
        shadowOf(page.webView).getWebChromeClient().onJsAlert(page.webView, "about:blank", word, new JsResult(r -> { }));
        AppTestSupport.idle();
    }

    private void click(View button) {
        button.performClick();
        AppTestSupport.idle();
    }

    @Test
    public void reportedWordShowsPanelCancelHidesItLocateOpensTheExactEntry() {
        report("Закон");
        assertEquals(View.VISIBLE, page.wordLocateLayout.getVisibility());
        click(page.cancelLocateButton);
        assertEquals(View.GONE, page.wordLocateLayout.getVisibility());

        report("Мощность тока");
        // The panel shows the word in lower case.
        assertEquals("мощность тока", page.wordLocateText.getText().toString());
        click(page.locateButton);
        assertEquals(View.GONE, page.wordLocateLayout.getVisibility());
        // An exact match opens as a new page after the article, at position 2.
        assertEquals(2, (int) activity.pagerAdapter.currentPosition);
        assertEquals("Мощность тока", activity.pagerAdapter.fragments.get(2).articleLayout.article.caseWord);
    }

    @Test
    public void unknownWordSaysNothingFoundOrGoesHomeWithTheLongestKnownPrefix() {
        report("Щщщ");
        click(page.locateButton);
        assertEquals(activity.getString(R.string.nothingfound), ShadowToast.getTextOfLatestToast());
        // With nothing found, the pager stays on the article page.
        assertEquals(1, (int) activity.pagerAdapter.currentPosition);

        report("Ньютоновский");  // the panel is still shown: the new word replaces the old one
        assertEquals("ньютоновский", page.wordLocateText.getText().toString());
        click(page.locateButton);
        ListLayout home = activity.pagerAdapter.fragments.get(0).listLayout;
        assertEquals(0, (int) activity.pagerAdapter.currentPosition);
        // ньютон is the prefix of ньютоновский used for the home search, which then lists Законы
        // Ньютона.
        assertEquals("ньютон", home.header.searchEdit.getText().toString());
        assertTrue(home.names.contains("Законы Ньютона"));
    }
}
