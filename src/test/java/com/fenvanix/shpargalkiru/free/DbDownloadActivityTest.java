/*
 * Runs the download launcher against a local mirror tree under "mirror.dir", with one folder per
 * host and a request log in server.log. Tests reshape that tree by renaming files aside to ".t1",
 * adding a version-9 archive and info.json, or creating "no-range" marker files; restore() undoes
 * all of it after each test and sometimes partway through one. waitFor pumps the main looper every
 * 20 ms until a condition holds, failing after 10 s, because the download finishes in its own time
 * rather than within one idle. logMark lets a test read only the log lines written since it began.
 */
package com.fenvanix.shpargalkiru.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The launcher installs the dictionary from the mirror stand-in (stubs/mirror). */
@RunWith(RobolectricTestRunner.class)
public class DbDownloadActivityTest {
    static final File MIRROR = new File(System.getProperty("mirror.dir"));
    /**
     * The order matters: aFailingMirrorFallsBackToTheOther hides the archive on the second host
     * only and expects the first to serve it.
     */
    static final String[] HOSTS = {"www.mirror-a.example", "www.mirror-b.example"};
    /**
     * The folder number in ZIP is the dictionary version, matching serve(), which places version 9
     * under "9/".
     */
    static final String DIR = "/shpargalki/shpargalkiru/", ZIP = DIR + "1/dict.db.zip";
    /**
     * Files renamed aside by hide(), for restore() to rename back.
     */
    final List<File> hidden = new ArrayList<>();
    /**
     * A file under the first host's folder that serve() hard-links into each host's version-9
     * folder.
     */
    final File served = new File(MIRROR, HOSTS[0] + DIR + "big.zip");
    int logMark;

    @Before
    public void setUp() throws Exception {
        // A mounted card is the default, so the card is the install target; one test unmounts it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logMark = log().length();
    }

    @After
    public void restore() throws Exception {
        for (File f : hidden)
            new File(f.getPath() + ".t1").renameTo(f);
        // Clearing the list lets restore() run both mid-test and in @After without renaming
        // anything twice.
        hidden.clear();
        // The order matters: "9/dict.db.zip" is deleted before "9" because File.delete fails on a
        // folder that still has contents.
        for (String name : new String[] {"9/dict.db.zip", "9", "big.zip"})
            for (String host : HOSTS)
                new File(MIRROR, host + DIR + name).delete();
        for (String host : HOSTS)
            new File(MIRROR, host + "/no-range").delete();
    }

    @Test
    public void installDownloadsUnzipsAndOpensTheMainScreen() throws Exception {
        DbDownloadActivity a = launch();
        // The volume line comes from the mirror's info.json; with info.json hidden it stays GONE,
        // as noInfoOrAFailedDownloadShowsTheErrorText checks.
        assertEquals("Объём загрузки: 0.05 МБ", a.downloadVolTextView.getText().toString());
        assertTrue(a.mbFreeSdCardTextView.getText().toString().matches("[0-9.]+ МБ свободно"));
        assertEquals(a.getString(R.string.installtosdcard), a.installToTextView.getText().toString());
        a.installButton.performClick();
        // While a download runs, the install button becomes the cancel button.
        assertEquals("Отмена", a.installButton.getText().toString());
        Intent main = waitForMain(a);

        File dir = a.getExternalFilesDir(null);
        assertEquals(dir.getPath(), PreferenceManager.getDefaultSharedPreferences(a).getString("dbpath", ""));
        // 57344 bytes is the size of the unzipped sample dict.db; the archive itself is gone once
        // unpacked.
        assertEquals(57344, new File(dir, "dict.db").length());
        assertFalse(new File(dir, "dict.db.zip").exists());
        assertTrue(new File(dir, "fav.db").exists());
        // Opening the main screen with the launcher's intent proves the installed dictionary can
        // be read.
        ListView list = AppTestSupport.startMain(main).pagerAdapter.fragments.get(0).listLayout.listView;
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(list.getAdapter().getItem(i));
        assertEquals(Arrays.asList("Математика", "Физика", "Русский язык", "Как пользоваться"), names);
    }

    @Test
    public void onlyAValidDictionaryGoesStraightToTheMainScreen() throws Exception {
        File dict = new File(AppTestSupport.installDictionary(), "dict.db");
        Files.write(dict.toPath(), "not a database, just some text".getBytes());
        // A dict.db that isn't a database keeps the launcher on its download screen; launch()
        // would time out if it went straight to the main screen.
        launch();

        File fav = new File(AppTestSupport.installDictionary(), "fav.db");
        fav.delete();
        // launch() isn't used here: it waits for a volume line that never appears when the
        // activity forwards at once.
        DbDownloadActivity a = Robolectric.buildActivity(DbDownloadActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // fav.db is recreated from the assets before the launcher forwards.
        assertTrue(fav.length() > 0); // rebuilt from the assets
    }

    @Test
    public void noInfoOrAFailedDownloadShowsTheErrorText() throws Exception {
        hide(HOSTS, DIR + "info.json");
        ActivityController<DbDownloadActivity> c = Robolectric.buildActivity(DbDownloadActivity.class).setup();
        DbDownloadActivity a = c.get();
        waitFor(() -> isError(a));
        // Putting info.json back mid-test, then pause and resume, makes the launcher fetch it
        // again and show the volume line.
        restore();
        assertEquals(View.GONE, a.downloadVolTextView.getVisibility());

        hide(HOSTS, ZIP);
        c.pause().resume();
        waitFor(() -> a.downloadVolTextView.getVisibility() == View.VISIBLE);
        a.installButton.performClick();
        // Waiting for !downloading as well ensures the task has ended, not merely that the error
        // text has appeared.
        waitFor(() -> !a.downloading && isError(a));
        restore();
        assertEquals("Установить", a.installButton.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(a).getString("dbpath", ""));
    }

    @Test
    public void partialFileIsResumedWithARange() throws Exception {
        DbDownloadActivity a = launch();
        byte[] zip = Files.readAllBytes(new File(MIRROR, "dict.db.zip").toPath());
        // A 1000-byte prefix of the real archive, placed where the launcher downloads, stands for
        // an interrupted earlier download.
        Files.write(new File(a.dbDirectory, "dict.db.zip").toPath(), Arrays.copyOf(zip, 1000));
        a.installButton.performClick();
        waitForMain(a);
        // Only log lines written since setUp are searched, so requests from earlier tests can't
        // match.
        assertTrue(log().substring(logMark).contains("/1/dict.db.zip Range: bytes=1000-"));
    }

    @Test
    public void aMirrorThatIgnoresTheRangeSendsTheWholeFileInstead() throws Exception {
        // A "no-range" file in each host folder switches that host's Range handling; the test
        // checks that the result is a whole dict.db (57344 bytes), not the 1000-byte prefix joined
        // to a full copy.
        for (String host : HOSTS)
            Files.createFile(new File(MIRROR, host + "/no-range").toPath());
        DbDownloadActivity a = launch();
        byte[] zip = Files.readAllBytes(new File(MIRROR, "dict.db.zip").toPath());
        Files.write(new File(a.dbDirectory, "dict.db.zip").toPath(), Arrays.copyOf(zip, 1000));
        a.installButton.performClick();
        waitForMain(a);
        assertEquals(57344, new File(a.dbDirectory, "dict.db").length());
    }

    @Test
    public void withoutACardTheDictionaryGoesToThePhoneMemory() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        DbDownloadActivity a = launch();
        assertEquals(a.getString(R.string.installtointernalmem), a.installToTextView.getText().toString());
        a.installButton.performClick();
        waitForMain(a);
        // With no card, the file lands in the app's "databases" folder, next to the files folder.
        assertEquals(57344, new File(a.getFilesDir().getParentFile(), "databases/dict.db").length());
    }

    @Test
    public void aFailingMirrorFallsBackToTheOther() throws Exception {
        // The app picks the first mirror at random (mirror-b 2 times in 3): install until it has tried the broken one
        hide(new String[] {HOSTS[1]}, ZIP);
        boolean triedB = false;
        // Each round clears the preferences so the launcher installs again from scratch. Every
        // round must request the first host, whether it was picked first or reached as the
        // fallback, and the loop stops once the broken second host has been tried. Twelve rounds
        // that all miss it have a chance of (1/3)^12.
        for (int i = 0; i < 12 && !triedB; i++) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
            int mark = log().length();
            DbDownloadActivity a = launch();
            a.installButton.performClick();
            waitForMain(a);
            String requests = log().substring(mark);
            assertTrue(requests.contains(HOSTS[0] + ZIP));
            triedB = requests.contains(HOSTS[1] + ZIP);
        }
        assertTrue(triedB);
    }

    @Test
    public void zipEntryOutsideTheFolderIsRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The entry name climbs one level out of the folder the archive is unpacked into.
            zip.putNextEntry(new ZipEntry("../evil.db"));
            zip.write("evil".getBytes());
        }
        Files.write(served.toPath(), bytes.toByteArray());
        serve();
        DbDownloadActivity a = launch();
        a.installButton.performClick();
        waitFor(() -> !a.downloading && isError(a));
        // "../" would have put the file in the parent of dbDirectory, so that is where its absence
        // is checked.
        assertFalse(new File(new File(a.dbDirectory).getParentFile(), "evil.db").exists());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cancelStopsTheDownloadAndKeepsThePartialFile() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(served, "rw")) {
            // 64 << 20 is 67108864 bytes.
            big.setLength(64 << 20); // sparse: a download that takes long enough to cancel
        }
        serve();
        DbDownloadActivity a = launch();
        a.installButton.performClick();
        // The field is polled directly, sleeping 1 ms between reads and failing after 10 s, until
        // the first bytes have arrived.
        for (long end = System.currentTimeMillis() + 10000; a.bytesDownloaded == 0; Thread.sleep(1))
            assertTrue(System.currentTimeMillis() < end);
        a.installButton.performClick();
        // the click returns at once; the button waits, disabled, until the task has stopped
        assertFalse(a.installButton.isEnabled());
        waitFor(a.installButton::isEnabled);
        restore();
        assertFalse(a.downloading);
        assertEquals("Загрузка отменена", a.downloadingTextView.getText().toString());
        assertEquals("Установить", a.installButton.getText().toString());
        // The partial file's length is taken, then checked again after 300 ms and an idle: an
        // unchanged length shows that writing has stopped, and a length below 64 MB shows that the
        // download didn't finish.
        File part = new File(a.dbDirectory, "dict.db.zip");
        long length = part.length();
        Thread.sleep(300);
        AppTestSupport.idle();
        assertTrue(length > 0 && length < (64 << 20));
        assertEquals(length, part.length());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Both mirrors serve the file "served" as version 9, with an info.json that matches it. */
    void serve() throws Exception {
        // The real info.json is renamed aside so that a version-9 one can be written in its place.
        hide(HOSTS, DIR + "info.json");
        for (String host : HOSTS) {
            new File(MIRROR, host + DIR + "9").mkdir();
            // A hard link lets both hosts serve the same bytes without copying the 64 MB file.
            Files.createLink(new File(MIRROR, host + DIR + "9/dict.db.zip").toPath(), served.toPath());
            Files.write(new File(MIRROR, host + DIR + "info.json").toPath(),
                    ("{\"dictSize\":4096,\"downloadSize\":" + served.length() + ",\"favSize\":0,\"version\":9}").getBytes());
        }
    }

    void hide(String[] hosts, String path) {
        for (String host : hosts) {
            File f = new File(MIRROR, host + "/" + path);
            // If the rename fails (the file is missing), the test stops here instead of restoring
            // a file that was never moved.
            assertTrue(f.renameTo(new File(f.getPath() + ".t1")));
            hidden.add(f);
        }
    }

    DbDownloadActivity launch() throws Exception {
        DbDownloadActivity a = Robolectric.buildActivity(DbDownloadActivity.class).setup().get();
        // The volume line becoming visible shows that info.json has been fetched and read.
        waitFor(() -> a.downloadVolTextView.getVisibility() == View.VISIBLE);
        return a;
    }

    static Intent waitForMain(DbDownloadActivity a) throws Exception {
        waitFor(a::isFinishing);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    static boolean isError(DbDownloadActivity a) {
        // The error state is recognised only by the status text equalling the copydberror string.
        return a.getString(R.string.copydberror).equals(a.downloadingTextView.getText().toString());
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            // Each pass runs the posted main-looper work first, so results delivered to the
            // activity are applied before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static String log() throws Exception {
        // Reads the whole log as UTF-8 each time; callers slice it with a length taken earlier.
        return new String(Files.readAllBytes(new File(MIRROR, "server.log").toPath()), "UTF-8");
    }
}
