/*
 * Puts the app in dictionary mode on the sample dictionary, then checks the header's direction
 * button, searching within a direction, and the speech button. Helpers type into the first page's
 * search field, open a result by its position in names, and click and idle. Tests that alter
 * dict.db's schema through changeDictionary do so before startMain, so that the new main screen
 * opens the changed file. Speech goes through TtsSpeaker: a Russian title is spoken by the local
 * engine, while the English one needs the network and isn't spoken locally.
 */
package com.fenvanix.shpargalkiru.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Dictionary mode (isReference false): direction, search in a direction, speech. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryModeTest {
    private MyApplication app;
    private File dir;

    @Before
    public void dictionaryMode() throws Exception {
        dir = AppTestSupport.installDictionary();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Set after installing and before any activity is started, so every main screen in the
        // test starts in dictionary mode.
        app.isReference = false;
    }

    private static ListLayout search(MainActivity activity, String text) {
        ListLayout home = activity.pagerAdapter.fragments.get(0).listLayout;
        home.header.searchEdit.setText(text);
        return home;
    }

    private static HeaderLayout open(MainActivity activity, String query, String title) {
        ListLayout home = search(activity, query);
        // The view is null and the position is the title's index in names, the list the search
        // just filled.
        home.listView.performItemClick(null, home.names.indexOf(title), 0);
        AppTestSupport.idle();
        // After idle() the current page is the opened article's page, and its header is returned.
        return activity.pagerAdapter.fragments.get(activity.pagerAdapter.currentPosition).articleLayout.header;
    }

    private static void click(View view) {
        view.performClick();
        AppTestSupport.idle();
    }

    @Test
    public void directionButtonCyclesAndIsRemembered() {
        HeaderLayout header = search(AppTestSupport.startMain(null), "").header;
        assertEquals(View.VISIBLE, header.dirLayoutButton.getVisibility());
        int[] seen = new int[4];
        for (int i = 0; i < 4; i++) {
            click(header.dirLayoutButton);
            seen[i] = header.direction;
        }
        // Three clicks bring the direction back to 0, and the fourth gives 1 again, so it runs
        // through the three values 0, 1 and 2 in turn.
        assertArrayEquals(new int[] {1, 2, 0, 1}, seen);
        // A fresh activity starts in direction 1, the last one chosen, so the choice outlives the
        // activity.
        assertEquals(1, (int) search(AppTestSupport.startMain(null), "").header.direction);
    }

    @Test
    public void prefixSearchKeepsToTheDirection() {
        // a dictionary without the words index is searched by prefix (the sample has the index,
        // and searchWords applies no direction to it)
        AppTestSupport.changeDictionary(dir, "DROP TABLE wordsindex");
        MainActivity activity = AppTestSupport.startMain(null);
        // The article is found in the starting direction, lost after one click, and found again
        // after a second click, so it belongs to direction 2.
        ListLayout home = search(activity, "ч");
        assertEquals(Arrays.asList("Части речи"), home.names);
        click(home.header.dirLayoutButton);
        assertTrue(home.names.isEmpty());
        // An empty result shows the empty layout instead of the list.
        assertEquals(View.VISIBLE, home.emptyLayout.getVisibility());
        click(home.header.dirLayoutButton);
        assertEquals(Arrays.asList("Части речи"), home.names);
    }

    @Test
    public void wordSearchInADirectionWorksOnADictionaryWithIds() {
        // a dictionary with the id column limits a word search to the direction, as parentid
        AppTestSupport.changeDictionary(dir, "ALTER TABLE dictionary ADD COLUMN id INTEGER");
        MainActivity activity = AppTestSupport.startMain(null);
        // One click from the starting direction; the article named in the first query stays
        // findable by word, while the one named in the second drops out.
        click(search(activity, "").header.dirLayoutButton);
        assertEquals(Arrays.asList("Как пользоваться"), search(activity, "как пользоваться").names);
        assertTrue(search(activity, "закон ома").names.isEmpty());
    }

    @Test
    public void speechUsesTheLocalVoiceOrTheOnlineServiceAndNeedsInternet() throws Exception {
        // the engine has a Russian voice: a variant of ru_RU, so that it answers
        // LANG_COUNTRY_AVAILABLE (not _VAR_) for ru_RU; it has no English one
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ru", "RU", "x"));
        ActivityController<MainActivity> controller = AppTestSupport.mainController();
        MainActivity activity = controller.get();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test calls onInit itself with SUCCESS, so the speaker treats the engine as ready.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        HeaderLayout header = open(activity, "зак", "Закон Ома");  // direction 1: RU
        assertEquals(View.VISIBLE, header.speechButton.getVisibility());
        click(header.speechButton);
        assertEquals("Закон Ома", tts.getLastSpokenText());
        Locale spoken = tts.getCurrentLanguage();
        // Language and country are compared without the variant, which the engine's locale may
        // carry.
        assertEquals("ru_RU", spoken.getLanguage() + "_" + spoken.getCountry());

        activity.onBackPressed();
        header = open(activity, "час", "Части речи");  // direction 2: EN, online only
        // Clearing first means a null result later shows that nothing was spoken locally.
        tts.clearLastSpokenText();
        header.speechButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100 ms after the click the speaker is busy, and within another 500 ms it has finished,
        // without any local speech or any toast.
        assertTrue(speaking(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(speaking(activity));
        assertNull(tts.getLastSpokenText());
        assertNull(ShadowToast.getLatestToast());

        // With no active network, the same click shows the no-internet toast instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(header.speechButton);
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());

        controller.destroy();
        // Destroying the activity shuts the speech engine down.
        assertTrue(tts.isShutdown());
    }

    private static boolean speaking(MainActivity activity) throws Exception {
        // speaking is a private field of TtsSpeaker, so it is read through reflection.
        Field field = TtsSpeaker.class.getDeclaredField("speaking");
        field.setAccessible(true);
        return (Boolean) field.get(activity.speaker);
    }
}
