/*
 * Robolectric tests that drive the main screen as a user would: tapping list rows, the back,
 * forward and home buttons, the back key, the path drawer on the right and the menu drawer on the
 * left. After each step they check which page the pager shows and its title or rows. The static
 * helpers are also used by other test classes: shown picks the pager's current fragment, and title
 * reads the header of that fragment's article or list layout. tap, click and menuKey each idle the
 * main looper afterwards, so the next assertion sees the finished UI. The last test checks what
 * stop writes to the state table and what the next start restores.
 */
package com.fenvanix.shpargalkiru.free;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Navigation, the left menu, and the state kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * The home rows in display order; they are compared with equals, so both order and count
     * matter.
     */
    static final List<String> HOME = asList("Математика", "Физика", "Русский язык", "Как пользоваться");

    /** The page the pager shows. */
    static ArticleListFragment shown(MainActivity a) {
        // Indexes the adapter's fragment list by the pager's current item, so it assumes fragment
        // i sits at pager position i.
        return a.pagerAdapter.fragments.get(a.pager.getCurrentItem());
    }

    static String title(MainActivity a) {
        ArticleListFragment f = shown(a);
        // The article header is preferred when an article layout exists; an article opened beside
        // a list has both layouts, and then the article's path is read.
        return (f.articleLayout != null ? f.articleLayout.header : f.listLayout.header).pathTextView.getText().toString();
    }

    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        // Only child views are read, so rows scrolled out of view are missing; tap copes with that
        // by scrolling.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(R.id.row_rowlabel)).getText().toString());
        return texts;
    }

    /** Taps the row with this text, scrolling to the end first when it is below the rows shown. */
    static void tap(ListView list, String text) {
        if (!rows(list).contains(text)) {
            // Selecting the last item scrolls the list to its end; a row that is still outside the
            // new window is not found, and the assertion below fails.
            list.setSelection(list.getCount() - 1);
            AppTestSupport.idle();
        }
        int child = rows(list).indexOf(text);
        assertTrue(text, child >= 0);
        // The position passed is the adapter position, the first visible position plus the child
        // index: child 2 with first visible position 5 is item 7.
        list.performItemClick(list.getChildAt(child), list.getFirstVisiblePosition() + child, 0);
        AppTestSupport.idle();
    }

    static void open(MainActivity a, String... names) {
        for (String name : names) tap(shown(a).listLayout.listView, name);
    }

    static void click(View view) {
        // Refuses to click a hidden or disabled view, because performClick would otherwise fire a
        // listener that a user could not reach.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        AppTestSupport.idle();
    }

    static void menuKey(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AppTestSupport.idle();
    }

    @Test
    public void backForwardHomeAndBackKeyMoveThroughPages() throws Exception {
        MainActivity a = AppTestSupport.startMain();
        // On a fresh start at home there is nothing to go back, home or forward to, so all three
        // buttons are disabled.
        assertFalse(a.backButton.isEnabled() || a.homeButton.isEnabled() || a.forwardButton.isEnabled());
        open(a, "Физика", "Электричество", "Закон Ома");
        assertEquals("Закон Ома", title(a));

        click(a.backButton);
        assertEquals("Электричество", title(a));
        click(a.forwardButton);
        assertEquals("Закон Ома", title(a));
        assertFalse(a.forwardButton.isEnabled());

        // Home keeps the pages ahead of it.
        click(a.homeButton);
        assertEquals(HOME, rows(shown(a).listLayout.listView));
        // Forward from home steps to the next kept page, Физика, not to the last article.
        click(a.forwardButton);
        assertEquals("Физика", title(a));

        // A page opened from the middle drops the pages that were ahead.
        open(a, "Механика");
        // Opening Механика from Физика dropped Электричество and Закон Ома, so nothing is left
        // ahead.
        assertFalse(a.forwardButton.isEnabled());
        a.onBackPressed();
        AppTestSupport.idle();
        assertEquals("Физика", title(a));
        a.onBackPressed();
        AppTestSupport.idle();
        assertEquals(HOME, rows(shown(a).listLayout.listView));
        // Once back at home nothing lies behind, so home is disabled again.
        assertFalse(a.homeButton.isEnabled());
    }

    @Test
    public void aPageOpenedInPlaceOfAnotherStartsWithAnEmptySearch() throws Exception {
        MainActivity a = AppTestSupport.startMain();
        open(a, "Физика");
        // Text typed on Физика must not carry over to the page that takes Физика's place after
        // back.
        shown(a).listLayout.header.searchEdit.setText("мех");
        click(a.backButton);
        open(a, "Математика");
        assertEquals("", shown(a).listLayout.header.searchEdit.getText().toString());
    }

    @Test
    public void pathDrawerListsThePathAndOpensALevel() throws Exception {
        MainActivity a = AppTestSupport.startMain();
        open(a, "Физика", "Электричество", "Закон Ома");
        click(shown(a).articleLayout.header.pathMenuButton);
        assertTrue(a.pathMenuList.isShown());
        // The path starts with the root label Шпаргалки and ends with the article itself.
        assertEquals(asList("Шпаргалки", "Физика", "Электричество", "Закон Ома"), rows(a.pathMenuList));
        // The back key closes the drawer first and stays on the article.
        a.onBackPressed();
        AppTestSupport.idle();
        assertFalse(a.rightDrawer.isDrawerOpen(Gravity.END));
        assertEquals("Закон Ома", title(a));

        // Tapping the path title opens the same drawer as the path menu button.
        click(shown(a).articleLayout.header.pathTextView);
        tap(a.pathMenuList, "Физика");
        assertFalse(a.rightDrawer.isDrawerOpen(Gravity.END));
        assertEquals("Физика", title(a));
        assertEquals(asList("Механика", "Электричество"), rows(shown(a).listLayout.listView));

        click(shown(a).listLayout.header.pathTextView);
        assertEquals(asList("Шпаргалки", "Физика"), rows(a.pathMenuList));
        tap(a.pathMenuList, "Шпаргалки");
        // Choosing the root returns to pager position 0 rather than opening a new page.
        assertEquals(0, (int) a.pagerAdapter.currentPosition);
        assertEquals(HOME, rows(shown(a).listLayout.listView));
    }

    @Test
    public void pathOfAnArticleWithoutAParentIsTheArticleAlone() throws Exception {
        // Detaches row 13 from its parent; 13 is the id that SearchFavoritesHistoryTest checks
        // after starring Как пользоваться, the article whose path is checked here.
        AppTestSupport.changeDictionary(AppTestSupport.installDictionary(), "UPDATE dictionary SET parentid = 0 WHERE _id = ?", 13);
        MainActivity a = AppTestSupport.startMain(null);
        // Another article's path drawer is opened and closed first, so the final check also shows
        // that its rows are not left in the drawer.
        open(a, "Физика", "Электричество", "Закон Ома");
        click(shown(a).articleLayout.header.pathMenuButton);
        a.onBackPressed();
        click(a.homeButton);
        shown(a).listLayout.header.searchEdit.setText("как");
        AppTestSupport.idle();
        open(a, "Как пользоваться");
        click(shown(a).articleLayout.header.pathMenuButton);
        assertEquals(asList("Как пользоваться"), rows(a.pathMenuList));
    }

    @Test
    public void leftMenuOpensItsPagesAndScreens() throws Exception {
        MainActivity a = AppTestSupport.startMain();
        click(a.menuButton);
        assertTrue(a.leftMenuList.isShown());
        assertEquals(asList("Избранное", "История", "Настройки", "О программе"), rows(a.leftMenuList));
        tap(a.leftMenuList, "Избранное");
        assertFalse(a.leftDrawer.isDrawerOpen(Gravity.START));
        assertEquals("Избранное", title(a));

        // The menu key opens and closes the drawer.
        menuKey(a);
        assertTrue(a.leftMenuList.isShown());
        menuKey(a);
        assertFalse(a.leftDrawer.isDrawerOpen(Gravity.START));

        menuKey(a);
        tap(a.leftMenuList, "История");
        assertEquals("История", title(a));
        menuKey(a);
        tap(a.leftMenuList, "Настройки");
        // Settings and About start other activities instead of changing the page, so the started
        // intent's class is checked.
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menuKey(a);
        tap(a.leftMenuList, "О программе");
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingSavesSearchAndScrollAndTheNextStartRestoresTheSearch() throws Exception {
        ActivityController<MainActivity> controller = AppTestSupport.mainController();
        MainActivity a = controller.get();
        shown(a).listLayout.header.searchEdit.setText("закон");
        AppTestSupport.idle();
        open(a, "Закон Ома");
        // Scroll offset 150 is expected back in the state row for level 1, the page one past home.
        shown(a).articleLayout.webView.scrollTo(0, 150);

        // Pause and stop come before the row is read, and destroy comes after it.
        controller.pause().stop();
        Cursor cursor = a.app.database.favoritesDb.rawQuery("SELECT scrollpos FROM state WHERE level = 1", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(150, cursor.getInt(0));
        cursor.close();
        controller.destroy();

        // The search text comes back on page 0, and the list shown is filtered by it again.
        MainActivity b = AppTestSupport.startMain(null);
        assertEquals("закон", b.pagerAdapter.fragments.get(0).listLayout.header.searchEdit.getText().toString());
        assertTrue(rows(shown(b).listLayout.listView).contains("Закон Ома"));
    }
}
