/*
 * Drives the main screen to check three things: tapping rows walks down the section tree page by
 * page, an article's HTML reaches the WebView with theme colours, font size and title, and each
 * article viewed leaves a history row. Each helper that acts ends with idle(), so the pager switch
 * has finished before anything is checked. An article is read back from the data its WebView was
 * last given. Every test installs the sample dictionary first, because the activity opens it from
 * the saved "dbpath".
 */
package com.fenvanix.shpargalkiru.free;

import static com.fenvanix.shpargalkiru.free.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browsing sections and reading articles. */
@RunWith(RobolectricTestRunner.class)
public class BrowseReadTest {

    /**
     * Each section click moves currentPosition one page deeper, as the tests show: the root list
     * is at 0 and the first section's children at 1.
     */
    static ArticleListFragment page(MainActivity a) {
        return a.pagerAdapter.fragments.get(a.pagerAdapter.currentPosition);
    }

    /** The texts of the rows the current page's list shows. */
    static List<String> rows(MainActivity a) {
        // Each row view is built fresh with a null convertView and cast to TextView, so rows off
        // screen count too, and the cast holds only while the adapter's rows are TextViews.
        ListView list = page(a).listLayout.listView;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return texts;
    }

    static void clickRow(MainActivity a, String text) {
        ListView list = page(a).listLayout.listView;
        // indexOf gives -1 for a label that isn't listed; the assertion names that label, so a
        // typo fails here rather than clicking row -1.
        int i = rows(a).indexOf(text);
        assertTrue(text, i >= 0);
        // The index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** What the article's WebView was given. */
    static String shownHtml(ArticleLayout article) {
        // Only the newest loadDataWithBaseURL call is seen, so after a reused pane this is the
        // last article shown there.
        return shadowOf(article.webView).getLastLoadDataWithBaseURL().data;
    }

    static String css(MainActivity a, int color) {
        // Masking with 0xffffff drops the alpha byte, so 0xff1a2b3c becomes "#1a2b3c", six
        // lowercase hex digits as the article HTML writes them.
        return String.format("#%06x", a.getResources().getColor(color) & 0xffffff);
    }

    @Test
    public void sectionsOpenPagesOfTheirChildrenAndAnArticleOpensItsPage() throws Exception {
        MainActivity a = AppTestSupport.startMain();
        assertEquals(Arrays.asList("Математика", "Физика", "Русский язык", "Как пользоваться"), rows(a));

        clickRow(a, "Физика");
        assertEquals(1, (int) a.pagerAdapter.currentPosition);
        assertEquals(Arrays.asList("Механика", "Электричество"), rows(a));
        clickRow(a, "Электричество");
        assertEquals(Arrays.asList("Закон Ома", "Мощность тока"), rows(a));

        clickRow(a, "Мощность тока");
        // Three clicks give position 3: the article gets a page of its own after the two section
        // pages.
        assertEquals(3, (int) a.pagerAdapter.currentPosition);
        assertTrue(shownHtml(page(a).articleLayout).contains("P = UI"));
    }

    @Test
    public void sideBySideOpensTheArticleInAPaneBesideTheListAndReusesIt() throws Exception {
        AppTestSupport.installDictionary();
        // The flag is stored before the activity starts so that it is read on creation;
        // startMain(null) does not reinstall the dictionary, so the flag survives.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showArticleNearList", true).commit();
        MainActivity a = AppTestSupport.startMain(null);
        clickRow(a, "Физика");
        clickRow(a, "Механика");
        clickRow(a, "Законы Ньютона");
        // The position stays at 2: in side-by-side mode the article opens on the section's own
        // page, not on a new one.
        assertEquals(2, (int) a.pagerAdapter.currentPosition);
        ArticleListFragment page = page(a);
        assertTrue(page.listLayout.isShown());
        assertTrue(page.articleLayout.isShown());
        assertTrue(shownHtml(page.articleLayout).contains("F = ma"));

        clickRow(a, "Равноускоренное движение");
        assertEquals(2, (int) a.pagerAdapter.currentPosition);
        // The same page object and ArticleLayout are checked again, which proves the pane was
        // reused rather than replaced.
        assertTrue(shownHtml(page.articleLayout).contains("at<sup>2</sup>/2"));
    }

    @Test
    public void articleHtmlHasTheThemeColoursFontSizeAndATitleUnlessItStartsWithAHeading() throws Exception {
        AppTestSupport.installDictionary();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fontsize", "24").commit();
        MainActivity a = AppTestSupport.startMain(null);
        clickRow(a, "Физика");
        clickRow(a, "Электричество");
        clickRow(a, "Закон Ома");
        String html = shownHtml(page(a).articleLayout);
        assertTrue(html.contains("<body bgcolor=\"" + css(a, a.themeManager.primaryColor) + "\">"));
        assertTrue(html.contains("color:" + css(a, a.themeManager.primaryTextColor) + "; font-size: 18pt;"));
        // This article does not begin with a heading, so its title is put in front of it as an h3.
        assertTrue(html.contains("<h3>Закон Ома</h3><p>Сила тока"));

        // Three backs return to the root list, and idle() lets the page changes finish before the
        // next click.
        a.onBackPressed();
        a.onBackPressed();
        a.onBackPressed();
        idle();
        clickRow(a, "Математика");
        clickRow(a, "Алгебра");
        clickRow(a, "Квадратное уравнение");
        html = shownHtml(page(a).articleLayout);
        assertTrue(html.contains("<h1>Квадратное уравнение</h1>"));
        assertFalse(html.contains("<h3>"));

        // each view added a history entry
        Cursor c = a.app.database.favoritesDb.rawQuery("SELECT caseword FROM history ORDER BY caseword", null);
        List<String> viewed = new ArrayList<>();
        while (c.moveToNext()) viewed.add(c.getString(0));
        c.close();
        assertEquals(Arrays.asList("Закон Ома", "Квадратное уравнение"), viewed);
    }
}
