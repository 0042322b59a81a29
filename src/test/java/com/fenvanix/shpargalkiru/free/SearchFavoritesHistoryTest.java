/*
 * Robolectric tests of the home search field, the favorites star, and the favorites and history
 * pages with their clear button and its confirm dialog. They reuse page, rows and clickRow from
 * BrowseReadTest. type writes into the search field of fragment 0, answer reads the latest
 * dialog's question and presses the named button, and assertEmptyList checks the empty-list text.
 * Each action idles the main looper before anything is checked.
 */
package com.fenvanix.shpargalkiru.free;

import static com.fenvanix.shpargalkiru.free.AppTestSupport.idle;
import static com.fenvanix.shpargalkiru.free.BrowseReadTest.clickRow;
import static com.fenvanix.shpargalkiru.free.BrowseReadTest.page;
import static com.fenvanix.shpargalkiru.free.BrowseReadTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** Search, favorites and history. */
@RunWith(RobolectricTestRunner.class)
public class SearchFavoritesHistoryTest {

    static void type(MainActivity a, String text) {
        // Types on fragment 0, the home page, whichever page is shown.
        a.pagerAdapter.fragments.get(0).listLayout.header.searchEdit.setText(text);
        idle();
    }

    /** Checks the question the clear button asks and answers it with the button labelled so. */
    static void answer(String question, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog content's first child is a box whose child 0 is the question and whose later
        // children are buttons; all are cast to TextView.
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(question, ((TextView) box.getChildAt(0)).getText().toString());
        for (int i = 1; i < box.getChildCount(); i++)
            if (((TextView) box.getChildAt(i)).getText().toString().equals(button)) box.getChildAt(i).performClick();
        assertFalse(dialog.isShowing());
        idle();
    }

    static void assertEmptyList(MainActivity a, String text) {
        ListLayout list = page(a).listLayout;
        // Two empty texts are in use: nothingfound after a search with no match, and listisempty
        // on an empty favorites or history page.
        assertEquals(Collections.emptyList(), rows(a));
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
        assertEquals(text, list.emptyText.getText().toString());
    }

    static void click(View button) {
        button.performClick();
        idle();
    }

    @Test
    public void searchListsMatchingSectionsThenArticlesAndAFoundSectionOpensAsASection() throws Exception {
        MainActivity a = AppTestSupport.startMain();
        type(a, "мо");
        // The section Морфология is listed before the article Мощность тока.
        assertEquals(Arrays.asList("Морфология", "Мощность тока"), rows(a));
        clickRow(a, "Морфология");
        // A found section opens as a new page at position 1 and lists its children.
        assertEquals(1, (int) a.pagerAdapter.currentPosition);
        assertEquals(Arrays.asList("Части речи", "Имя существительное"), rows(a));
    }

    @Test
    public void noMatchShowsNothingFoundAndClearEmptiesTheField() throws Exception {
        MainActivity a = AppTestSupport.startMain();
        type(a, "щщщ");
        assertEmptyList(a, a.getString(R.string.nothingfound));

        HeaderLayout header = page(a).listLayout.header;
        click(header.clearButton);
        assertEquals("", header.searchEdit.getText().toString());
        assertEquals(View.GONE, page(a).listLayout.emptyLayout.getVisibility());
        // Clearing the field brings back the four home rows and hides the empty layout.
        assertEquals(4, rows(a).size());
    }

    @Test
    public void starAddsAndRemovesTheArticleOnTheFavoritesPage() throws Exception {
        MainActivity a = AppTestSupport.startMain();
        clickRow(a, "Как пользоваться");
        click(page(a).articleLayout.header.addToFavButton);
        // 13 is the id of Как пользоваться in the installed dictionary.
        assertTrue(a.app.database.isFavorite(13));

        click(a.favButton);
        assertEquals(Arrays.asList("Как пользоваться"), rows(a));

        a.onBackPressed();
        idle();
        click(page(a).articleLayout.header.addToFavButton);
        // stepForward goes to the favorites page kept ahead, which must now show as empty after
        // the star was cleared.
        a.pagerAdapter.stepForward();
        idle();
        assertEmptyList(a, a.getString(R.string.listisempty));
    }

    @Test
    public void clearingFavoritesAsksFirstAndCancelKeepsThem() throws Exception {
        MainActivity a = AppTestSupport.startMain();
        clickRow(a, "Как пользоваться");
        click(page(a).articleLayout.header.addToFavButton);
        click(a.favButton);

        click(page(a).listLayout.header.clearFavHistButton);
        answer(a.getString(R.string.clearfav), a.getString(R.string.cancel));
        assertEquals(Arrays.asList("Как пользоваться"), rows(a));

        click(page(a).listLayout.header.clearFavHistButton);
        answer(a.getString(R.string.clearfav), a.getString(R.string.ok));
        assertEmptyList(a, a.getString(R.string.listisempty));
        assertFalse(a.app.database.isFavorite(13));
    }

    @Test
    public void historyListsNewestViewFirstAndClearEmptiesIt() throws Exception {
        MainActivity a = AppTestSupport.startMain();
        clickRow(a, "Физика");
        clickRow(a, "Электричество");
        // Закон Ома is viewed twice but listed once, first as the newest.
        for (String word : new String[] {"Закон Ома", "Мощность тока", "Закон Ома"}) {
            clickRow(a, word);
            a.onBackPressed();
            idle();
        }
        click(a.histButton);
        assertEquals(Arrays.asList("Закон Ома", "Мощность тока"), rows(a));

        // a view from the history page moves that article up when the page shows again
        clickRow(a, "Мощность тока");
        a.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Мощность тока", "Закон Ома"), rows(a));

        click(page(a).listLayout.header.clearFavHistButton);
        answer(a.getString(R.string.clearhist), a.getString(R.string.ok));
        assertEmptyList(a, a.getString(R.string.listisempty));
        // The history table itself is checked, not only the list on screen.
        assertEquals(0, a.app.database.favoritesDb.rawQuery("SELECT _id FROM history", null).getCount());
    }
}
