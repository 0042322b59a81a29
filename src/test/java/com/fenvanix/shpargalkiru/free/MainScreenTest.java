/*
 * Robolectric tests for three entry points of the main screen: a widget intent carrying an article
 * id, the database closing on low memory and reopening on resume, and the random-article query.
 * Each test reaches the dictionary through the application's database after AppTestSupport
 * installs it. The widget test looks the id up first, so the intent carries a real row id.
 */
package com.fenvanix.shpargalkiru.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening from a widget intent, low memory, and random articles. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void widgetIntentOpensThatArticle() throws Exception {
        AppTestSupport.installDictionary();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The id is looked up by the lower-case word rather than written in, so the intent matches
        // whatever row the installed dictionary gives that article.
        Cursor cursor = app.database.queryArticleIdByWord("закон ома");
        assertTrue(cursor.moveToFirst());
        int id = cursor.getInt(0);
        cursor.close();

        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("camefromwidget", true).putExtra("itemid", id).putExtra("itemname", "Закон Ома");
        MainActivity activity = AppTestSupport.startMain(intent);

        ArticleListFragment page = activity.pagerAdapter.fragments.get(activity.pagerAdapter.currentPosition);
        // Position 1 is one step past home at position 0, so the widget's article is pushed as a
        // new page rather than shown on the home list.
        assertEquals(1, (int) activity.pagerAdapter.currentPosition);
        assertEquals("Закон Ома", page.articleLayout.article.caseWord);
        assertTrue(page.articleLayout.article.html.contains("<h3>Закон Ома</h3>"));
    }

    @Test
    public void lowMemoryClosesTheDatabaseAndResumeReopensIt() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = AppTestSupport.mainController();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.database.isReady());

        // The activity is paused before onLowMemory is called; the resume that follows is expected
        // to reopen the database.
        controller.pause();
        app.onLowMemory();
        assertFalse(app.database.isReady());

        controller.resume();
        assertTrue(app.database.isReady());
    }

    @Test
    public void randomArticlesReturnsThatManyRows() throws Exception {
        AppTestSupport.installDictionary();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The test expects exactly 3 rows back, the count passed as the middle argument.
        Cursor cursor = app.database.queryRandomArticles(0, 3, true);
        assertNotNull(cursor);
        assertEquals(3, cursor.getCount());
        cursor.close();
    }
}
