/*
 * Makes sure a dictionary database and a favourites database are in place before the main screen
 * opens, and otherwise downloads and installs the dictionary. On resume the activity checks the
 * folder saved under the "dbpath" preference and goes straight to MainActivity if both files pass
 * their checks. If they don't, a background DbInfoTask loads the remote sizes and picks a target
 * folder, the external files folder first and internal storage second. The install button then
 * starts DownloadTask, which fetches dict.db.zip from randomly chosen mirrors, resuming partial
 * files, unzips it, restores fav.db from assets and saves the path. The fields bytesDownloaded,
 * unzipping and downloading are shared between the worker thread and the UI thread.
 */
package com.fenvanix.shpargalkiru.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DbDownloadActivity extends Activity {
    /**
     * File names joined to the chosen folder with "/" to build every database path in this class.
     */
    private static String dictDbFileName = "dict.db";
    private static String favDbFileName = "fav.db";
    private static String databasesDir = "/databases";
    private static String androidDataPath = "/Android/data/";
    TextView downloadingTextView;
    TextView freePhoneMemTextView;
    TextView freeSdCardTextView;
    TextView mbFreePhoneMemTextView;
    TextView mbFreeSdCardTextView;
    TextView installToTextView;
    TextView downloadVolTextView;
    ProgressBar progressBar;
    Button installButton;
    TextView recommendWifiTextView;
    ProgressBar loaderProgressBar;
    /**
     * The application object; after a download its dbPath receives the installed folder.
     */
    MyApplication app;
    DbInfo dbInfo;
    /**
     * Parent of the app's files folder, i.e. the app data directory; internal installs go into its
     * databases subfolder.
     */
    private String baseDir;
    /**
     * Target folder for the databases; an empty string means none is stored or chosen yet, and it
     * is the value handed to DownloadTask when the button is pressed.
     */
    String dbDirectory = "";
    /**
     * Last result of DownloadTask: 0 on success, -1 if fav.db could not be restored, -2 if there
     * was no remote info or every mirror failed, -3 if unzipping failed.
     */
    int resultCode = 0;
    /**
     * Running byte count shared by downloadFile and unzipDb and read by publishDownloadProgress
     * for the progress text; each of those two methods resets it before it starts.
     */
    long bytesDownloaded = 0;
    DownloadTask downloadTask;
    /**
     * True while a DownloadTask is running; it decides whether the button starts a download or
     * cancels it.
     */
    Boolean downloading = false;
    /**
     * Set only while unzipDb runs, so the progress text says unzipping instead of downloading.
     */
    Boolean unzipping = false;
    /**
     * Set on the UI thread once remote info reports a dictionary size above zero; after that
     * onResume skips the local check and the info reload.
     */
    Boolean hasRemoteDb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_db_download);

        // The cast assumes the manifest declares MyApplication as the application class.
        app = (MyApplication)getApplicationContext();

        baseDir = getBaseContext().getFilesDir().getParentFile().getPath();
        downloadingTextView = findViewById(R.id.db_download_DownloadingTextView);
        freePhoneMemTextView = findViewById(R.id.db_download_FreePhoneMemTextView);
        freeSdCardTextView = findViewById(R.id.db_download_FreeSdCardTextView);
        mbFreePhoneMemTextView = findViewById(R.id.db_download_MBFreePhoneMemTextView);
        mbFreeSdCardTextView = findViewById(R.id.db_download_MBFreeSdCardTextView);
        installToTextView = findViewById(R.id.db_download_DbInstallToTextView);
        downloadVolTextView = findViewById(R.id.db_download_DownloadVolTextView);
        progressBar = findViewById(R.id.db_download_progressBar);
        installButton = findViewById(R.id.db_download_InstallButton);
        recommendWifiTextView = findViewById(R.id.db_download_recommendWiFiTextView);
        loaderProgressBar = findViewById(R.id.db_download_progressBarLoader);

        // Size, target and progress widgets start hidden; loadDbInfo shows them once sizes are
        // known.
        downloadingTextView.setText("");
        freePhoneMemTextView.setVisibility(View.GONE);
        freeSdCardTextView.setVisibility(View.GONE);
        mbFreePhoneMemTextView.setVisibility(View.GONE);
        mbFreeSdCardTextView.setVisibility(View.GONE);
        installToTextView.setVisibility(View.GONE);
        downloadVolTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press starts a download with the current dbDirectory; a press while
                // downloading asks the task to cancel.
                if (!downloading) {
                    installButton.setText(R.string.cancel);
                    downloadTask = new DownloadTask();
                    downloading = true;
                    // dbDirectory is read now, so whatever loadDbInfo picked before the press
                    // becomes the task's args[0].
                    downloadTask.execute(dbDirectory);
                }
                else {
                    installButton.setEnabled(false);

                    // The button stays disabled until the task has stopped; onCancelled resets it.
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once remote info has loaded, coming back to the screen keeps the current choice and does
        // not check or reload anything.
        if (!hasRemoteDb) {
            dbDirectory = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("dbpath", "");

            //проверить наличие соединения и показать
            NetUtils connectionChecker = new NetUtils();
            // A type of 0 shows the no-connection text and 1 shows the advice to switch to Wi-Fi;
            // any other value hides the notice.
            Integer connectionType = connectionChecker.getNetworkType(getBaseContext());

            if (connectionType == 0) {
                recommendWifiTextView.setText(getString(R.string.no_internet_connection));
                recommendWifiTextView.setVisibility(View.VISIBLE);
            } else if (connectionType == 1) {
                recommendWifiTextView.setText(getString(R.string.installswitchwifi));
                recommendWifiTextView.setVisibility(View.VISIBLE);
            } else {
                recommendWifiTextView.setVisibility(View.GONE);
            }

            DbInfoTask loadDbInfoTask = new DbInfoTask();

            // With no saved path, or when the saved files fail their checks, remote sizes are
            // loaded so the user can install.
            if (!dbDirectory.equals("")) {
                boolean dictDbValid = isDictDbValid();
                boolean favDbValid = isFavDbValid();
                if (dictDbValid) {
                    try {
                        // A dict.db that is present and valid is enough; a bad or missing fav.db
                        // is rebuilt from assets, and the remote info is loaded only if that copy
                        // fails.
                        if (favDbValid || copyFavDb())
                            startMainActivity();
                        else
                            loadDbInfoTask.execute();
                    } catch (Exception e) {
                        loadDbInfoTask.execute();
                    }
                }
                else
                {
                    loadDbInfoTask.execute();
                }
            } else {
                loadDbInfoTask.execute();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs loadDbInfo off the UI thread; its result is always 0 and no progress is published.
     */
    public class DbInfoTask extends AsyncTask<String, Double, Integer > {
        protected Integer loadDbInfoInBackground(String... args) {
            loadDbInfo();

            return 0;
        }

        @Override
        protected Integer doInBackground(String... args) {
            return loadDbInfoInBackground(args);
        }
    }

    /**
     * Returns the app's external files folder when the card is mounted writable and has room for
     * the dictionary, the download and fav.db plus 8192 bytes; otherwise it returns "" and shows
     * the card-unavailable text.
     */
    private String findSdCardPath(DbInfo dbInfo) {
        //определить точку и свободное место для загрузки
        //если доступна для записи
        String path;
        String state = Environment.getExternalStorageState();
        Boolean mExternalStorageAvailable;
        Boolean mExternalStorageWriteable;

        // Only MEDIA_MOUNTED allows writing; a read-only or any other state leads to the
        // not-available branch.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
        // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = false;
            mExternalStorageWriteable = false;
        }

        if (mExternalStorageAvailable && mExternalStorageWriteable)
        {
            long sdCardFreeBytes;
            try {
                // getExternalFilesDir may return null, and the catch then turns the resulting
                // exception into "".
                sdCardFreeBytes = getExternalFilesDir(null).getUsableSpace();
            } catch (Exception e)
            {
                return "";
            }
            // Bytes become megabytes rounded to two decimals: 5,000,000 bytes is 4.768 MB, times
            // 100 rounds to 477, shown as 4.77.
            Float sdCardFreeMB = (float) Math.round(sdCardFreeBytes/1024f/1024f*100)/100;
            // Example: dict 40,000,000, download 15,000,000 and fav 100,000 bytes need 55,108,192
            // bytes free on the card.
            if ((dbInfo.dictSize + dbInfo.downloadSize + dbInfo.favSize + 8192) <= sdCardFreeBytes)
            {
                mbFreeSdCardTextView.setText(sdCardFreeMB.toString() + " " + getString(R.string.mbfree));
                mbFreeSdCardTextView.setVisibility(View.VISIBLE);
                freeSdCardTextView.setVisibility(View.VISIBLE);
                try {
                    path = getExternalFilesDir(null).getAbsolutePath();
                } catch (Exception e)
                {
                    return "";
                }
                // The path counts as usable if it already is a directory or can be created; if
                // mkdirs fails the code falls through to the not-available text.
                File dir = new File(path);
                if (dir.isDirectory())
                    return path;
                else
                if (dir.mkdirs())
                {
                    return path;
                }
            }
        }
        mbFreeSdCardTextView.setVisibility(View.GONE);
        freeSdCardTextView.setVisibility(View.VISIBLE);
        freeSdCardTextView.setText(getString(R.string.cardmemnotavailable));

        return "";
    }

    /**
     * Returns baseDir plus "/databases" if there is room, creating the folder if needed, else ""
     * with a phone-memory-unavailable message.
     */
    private String findInternalPath(DbInfo dbInfo) {
        //определить точку и свободное место для загрузки
        //если доступна для записи

        long rootFreeBytes = new File(baseDir).getUsableSpace();
        // Same two-decimal megabyte rounding as in findSdCardPath.
        Float rootFreeMB = (float) Math.round(rootFreeBytes/1024f/1024f*100)/100;

        // Internal storage uses a larger 100000-byte margin than the card check. Free space is
        // measured on the app data directory, where the databases folder goes.
        if ((dbInfo.dictSize + dbInfo.downloadSize + dbInfo.favSize + 100000) <= rootFreeBytes) {
            freePhoneMemTextView.setVisibility(View.VISIBLE);
            mbFreePhoneMemTextView.setText(rootFreeMB.toString() + " " + getString(R.string.mbfree));
            mbFreePhoneMemTextView.setVisibility(View.VISIBLE);
            // This matches the app's own databases folder under the data directory.
            String path = baseDir + databasesDir;
            File dir = new File(path);
            if (dir.isDirectory())
                return path;
            else if (dir.mkdirs()) {
                return path;
            }
            mbFreeSdCardTextView.setVisibility(View.GONE);
            freeSdCardTextView.setVisibility(View.VISIBLE);
            freeSdCardTextView.setText(getString(R.string.phonememnotavailable));
            return "";
        }
        // Not enough room: the free-space figure is replaced by the not-available text.
        freePhoneMemTextView.setVisibility(View.GONE);
        mbFreePhoneMemTextView.setVisibility(View.VISIBLE);
        mbFreePhoneMemTextView.setText(getString(R.string.phonememnotavailable));
        return "";
    }

    /**
     * Must run on a worker thread because DbInfo.load is called inline; UI changes are posted with
     * runOnUiThread and so may apply after this method returns.
     */
    private Boolean loadDbInfo()
    {
        //получить размер всех БД
        runOnUiThread(new Runnable() {
            public void run() {
                loaderProgressBar.setVisibility(View.VISIBLE);
                installButton.setVisibility(View.GONE);
                downloadingTextView.setText(getString(R.string.getdbinfo));
            }
        });
        // A new DbInfo replaces any earlier one, so DownloadTask works with sizes loaded just
        // before the download.
        dbInfo = new DbInfo(app);
        dbInfo.load();

        //показать размер
        runOnUiThread(new Runnable() {
            // A dictSize of zero is read as no remote database and shows the error text in place
            // of size and target details.
            public void run() {
                installButton.setVisibility(View.VISIBLE);
                loaderProgressBar.setVisibility(View.GONE);
                // hasRemoteDb is set here on the UI thread, so onResume only skips the checks
                // after this runnable has run.
                if (dbInfo.dictSize > 0) {
                    hasRemoteDb = true;
                    Float downloadVol =  (float) Math.round(dbInfo.downloadSize/1024f/1024f*100)/100;
                    downloadVolTextView.setText(getString(R.string.downloadvolume) + " " + downloadVol.toString() + " " + getString(R.string.mb));
                    downloadVolTextView.setVisibility(View.VISIBLE);
                    downloadingTextView.setText("");

                    // Both finders run so both free-space lines get filled in; the card result is
                    // preferred when both return a path.
                    String internalDir = findInternalPath(dbInfo);
                    String sdcardDir = findSdCardPath(dbInfo);

                    //проверить наличие соединения и показать
                    NetUtils connectionChecker = new NetUtils();
                    Integer connectionType = connectionChecker.getNetworkType(getBaseContext());

                    if (connectionType == 0) {
                        recommendWifiTextView.setText(getString(R.string.no_internet_connection));
                        recommendWifiTextView.setVisibility(View.VISIBLE);
                    } else if (connectionType == 1) {
                        recommendWifiTextView.setText(getString(R.string.installswitchwifi));
                        recommendWifiTextView.setVisibility(View.VISIBLE);
                    } else {
                        recommendWifiTextView.setVisibility(View.GONE);
                    }

                    // The chosen path goes into dbDirectory, which the install button later passes
                    // to DownloadTask.
                    if (!sdcardDir.equals("")) {
                        dbDirectory = sdcardDir;
                        installToTextView.setText(getString(R.string.installtosdcard));
                        installToTextView.setVisibility(View.VISIBLE);
                    } else if (!internalDir.equals("")) {
                        dbDirectory = internalDir;
                        installToTextView.setText(getString(R.string.installtointernalmem));
                        installToTextView.setVisibility(View.VISIBLE);
                    } else {
                        //свободное на телефоне и на карте всё же меньше необходимого для загрузки
                        installToTextView.setText("");
                        installToTextView.setVisibility(View.GONE);
                        installButton.setVisibility(View.GONE);
                    }
                } else {
                    installToTextView.setVisibility(View.GONE);
                    installToTextView.setText("");
                    downloadVolTextView.setVisibility(View.GONE);
                    downloadVolTextView.setText("");
                    downloadingTextView.setText(getString(R.string.copydberror));
                }
            }
        });

        return true;
    }

    /**
     * dict.db is valid when it exists, is not empty and opens read-write as SQLite; the test
     * handle is closed right away.
     */
    private boolean isDictDbValid()
    {
        String dictDbPath = dbDirectory + "/" + dictDbFileName;
        File dictDbFile = new File(dictDbPath);
        // File.length() gives 0 for a missing file, so the exists check that follows still decides
        // that case.
        Long dictDBLength = dictDbFile.length();
        //проверить dict.db

        //файл существует
        if (!dictDbFile.exists())
            return false;

        //файл не 0 байт
        if (dictDBLength.equals(0L))
            return false;

        //открывается как SQLite
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(dictDbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            //database does't exist yet.
            return false;
        }

        checkDB.close();

        return true;
    }

    /**
     * fav.db is valid when the bundled asset can be read, the file exists, is at least as long as
     * the asset and opens as SQLite.
     */
    private boolean isFavDbValid()
    {
        String favDbPath = dbDirectory + "/" + favDbFileName;
        File favDBFile = new File(favDbPath);
        long favLength = favDBFile.length();
        long assetFavDBLength;
        //проверить fav.db
        try {
            InputStream assetFavDB = getAssets().open(favDbFileName);
            // The asset stream's available() count serves as the asset's length in the comparison
            // below.
            assetFavDBLength = assetFavDB.available();
            assetFavDB.close();
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }

        //файл существует
        if (!favDBFile.exists())
            return false;

        //файл не меньше чем fav.db из assets
        if (favLength < assetFavDBLength) {
            // A file shorter than the asset is deleted, so a later copyFavDb writes a fresh one.
            favDBFile.delete();
            return false;
        }

        //открывается как SQLite
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(favDbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            //database does't exist yet.
            return false;
        }

        checkDB.close();

        return true;
    }

    /**
     * Replaces fav.db in dbDirectory with the bundled asset in 1024-byte chunks; any exception
     * returns false and may leave a partial file.
     */
    private boolean copyFavDb()
    {
        try {
            InputStream assetFavDB = this.getAssets().open(favDbFileName);
            String favDbPath = dbDirectory + "/" + favDbFileName;
            // The old file is removed first so the output starts empty.
            new File(favDbPath).delete();
            OutputStream targetFavDB = new FileOutputStream(favDbPath);
            byte[] buffer = new byte[1024];
            int length;

            while ((length = assetFavDB.read(buffer))>0) targetFavDB.write(buffer, 0, length);

            targetFavDB.flush();
            targetFavDB.close();
            assetFavDB.close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * finish() takes this screen off the back stack, so Back from the main screen does not return
     * to it.
     */
    public void startMainActivity()
    {
        Intent intent = new Intent(app, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Worker that takes the target folder as args[0] and returns one of the result codes kept in
     * resultCode.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Integer > {
        /**
         * Runs on the UI thread via onPostExecute. Code 0 opens the main screen; every other code
         * shows the same copy error and resets the button.
         */
        protected void onDownloadResult(Integer i) {
            // Take the appropriate action for this result.
            resultCode = i;
            if (i.equals(0)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        downloadingTextView.setText("");
                        progressBar.setVisibility(View.GONE);
                        installButton.setText(R.string.install);
                    }
                });
                downloading = false;
                // The success path ends here: the main screen opens and this activity finishes.
                startMainActivity();
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        if ((resultCode == -1) || (resultCode == -2)) {
                            downloadingTextView.setText(getString(R.string.copydberror));
                            installButton.setText(R.string.install);

                        } else if (i == -3) {
                            downloadingTextView.setText(getString(R.string.copydberror));
                            installButton.setText(R.string.install);
                        } else {
                            downloadingTextView.setText(getString(R.string.copydberror));
                            installButton.setText(R.string.install);
                        }
                    }
                });
                downloading = false;
            }
        }

        // вызывается из фонового потока, текст обновляется через runOnUiThread
        protected final void publishDownloadProgress(Integer... progress) {
            // The bar is set straight from the worker thread, while the text update below is
            // posted to the UI thread.
            progressBar.setProgress(progress[0]);
            runOnUiThread(new Runnable() {
                public void run() {
                    // A posted update that arrives after cancellation is dropped, so it cannot
                    // overwrite the cancelled message.
                    if (!downloadTask.isCancelled()) {
                        NumberFormat numberFormat = NumberFormat.getInstance();
                        numberFormat.setGroupingUsed(true);
                        String downloadingBytes = numberFormat.format(bytesDownloaded);
                        // The count shown is bytesDownloaded with grouping separators, e.g.
                        // 1,234,567 bytes.
                        if (!unzipping)
                            downloadingTextView.setText(getString(R.string.downloading) + "\n" + downloadingBytes + " " + getString(R.string.bytes));
                        else
                            downloadingTextView.setText(getString(R.string.unzipping) + "\n" + downloadingBytes + " " + getString(R.string.bytes));
                    }
                }
            });
        }

        @Override
        protected Integer doInBackground(String... args) {
            return downloadDb(args);
        }

        /**
         * Android calls this instead of onPostExecute after cancel(true), so onDownloadResult is
         * not called on the cancel path.
         */
        @Override
        protected void onCancelled() {
            // Take the appropriate action when the task is cancelled.
            installButton.setText(R.string.install);
            installButton.setEnabled(true);
            downloadingTextView.setText(getString(R.string.cancelled));
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDownloadResult(result);
        }

        /**
         * Steps run in a fixed order: reload sizes, download the zip, delete the old dict.db,
         * unzip, check or restore fav.db, then save the path. Each failure sets downloading to
         * false and returns its code.
         */
        protected Integer downloadDb(String... args) {

            //load db info
            loadDbInfo();

            // Remote info is loaded inline on this worker thread; with no dictionary size there is
            // nothing to fetch.
            if (dbInfo.dictSize == 0) {
                downloading = false;
                return -2;
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });

            //download
            String downloadFileName = args[0] + "/" + dictDbFileName;

            boolean serverOneFault = false;
            boolean serverTwoFault = false;
            boolean serverThreeFault = false;
            boolean downloadSuccess = false;

            // The request path is built from app resource strings and the remote version; only its
            // scheme and host are swapped for each attempt.
            String urlGetPattern = "https://www.mirror-b.example/" + getString(R.string.appfolder) + "/" + getString(R.string.appid) + "/" + dbInfo.version.toString() + "/dict.db.zip";
            String urlGet;
            String urlAddress;
            Random random = new Random();
            int randomNumber;
            int urlNumber = 0;

            // Each failed attempt marks the server it used as faulty, and the picks below only
            // choose servers not yet marked, so at most three attempts fail before the loop gives
            // up.
            while (((!serverOneFault) || (!serverTwoFault) || (!serverThreeFault)) && (!downloadSuccess) && (!downloadTask.isCancelled()))
            {
                //get random
                if (!serverOneFault)
                    if (serverTwoFault)
                    {
                        if (serverThreeFault)
                        {
                            urlNumber = 1;
                            urlAddress = "https://www.mirror-a.example/";
                        }
                        else //два сервера, придерживаемся пропорции 50/50
                        {
                            // nextInt(100) gives 0–99, and values up to 50 (51 of the 100) take
                            // the first choice.
                            randomNumber = random.nextInt(100);
                            if (randomNumber <= 50) {
                                urlNumber = 3;
                                urlAddress = "https://www.mirror-b.example/";
                            }
                            else {
                                urlNumber = 1;
                                urlAddress = "https://www.mirror-a.example/";
                            }
                        }
                    }
                    else
                    {
                        if (serverThreeFault)
                        {
                            //два сервера, придерживаемся пропорции 50/50
                            randomNumber = random.nextInt(100);
                            if (randomNumber <= 50) {
                                urlNumber = 2;
                                urlAddress = "https://www.mirror-b.example/";
                            }
                            else {
                                urlNumber = 1;
                                urlAddress = "https://www.mirror-a.example/";
                            }
                        }
                        else //три сервера, примерно поровну
                        {
                            // nextInt(300): 0–100 picks server 3, 101–200 picks server 2 and
                            // 201–299 picks server 1, about one third each.
                            randomNumber = random.nextInt(300);
                            if (randomNumber<=200)
                            {
                                if (randomNumber <= 100)
                                {
                                    urlNumber = 3;
                                    urlAddress = "https://www.mirror-b.example/";
                                }
                                else
                                {
                                    urlNumber = 2;
                                    urlAddress = "https://www.mirror-b.example/";
                                }
                            } else
                            {
                                urlNumber = 1;
                                urlAddress = "https://www.mirror-a.example/";
                            }
                        }
                    }
                else //сервер 1 недоступен
                    if (serverTwoFault) {
                        urlNumber = 3;
                        urlAddress = "https://www.mirror-b.example/";
                    }
                    else if (!serverThreeFault && random.nextInt(100) <= 50) {
                        urlNumber = 3;
                        urlAddress = "https://www.mirror-b.example/";
                    } else {
                        urlNumber = 2;
                        urlAddress = "https://www.mirror-b.example/";
                    }

                urlGet = urlGetPattern.replaceAll("https://([a-z0-9\\-\\.]*?)/", urlAddress);

                // Cleared so the progress text says downloading during this attempt.
                unzipping = false;
                // The zip sits next to the future dict.db, so a partial zip from an earlier run
                // can be resumed.
                downloadSuccess = downloadFile(urlGet, downloadFileName + ".zip", dbInfo);
                if (!downloadSuccess) {
                    if (urlNumber == 1)
                        serverOneFault = true;
                    if (urlNumber == 2)
                        serverTwoFault = true;
                    if (urlNumber == 3)
                        serverThreeFault = true;
                }
            }

            // This also covers cancellation, since a cancelled downloadFile returns false.
            if (!downloadSuccess) {
                downloading = false;
                return -2;
            }

            // The previous dict.db is deleted before unpacking, so the entry is written to an
            // empty path.
            File zippedFileDir = new File(downloadFileName);

            //remove old
            if (zippedFileDir.exists())
                zippedFileDir.delete();

            //unzip
            unzipping = true;
            // A cancelled unzip returns false, leaving the zip in place; its size then matches
            // downloadSize, so the next attempt skips the network.
            downloadSuccess = unzipDb(downloadFileName + ".zip", args[0], dbInfo);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadingTextView.setText("");
                }
            });

            // -3 covers read errors, a missing dict.db entry and cancellation during unzipping.
            if (!downloadSuccess) {
                downloading = false;
                return -3;
            }

            //проверить fav.db
            if (!isFavDbValid()) {
                //не удалось скопировать fav.db
                if (!copyFavDb()) {
                    downloading = false;
                    return -1;
                }
            }
            //записать путь в preferences
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The saved "dbpath" is what onResume checks the next time this screen opens.
            SharedPreferences.Editor defaultSharedPreferencesEditor = defaultSharedPreferences.edit();
            defaultSharedPreferencesEditor.putString("dbpath", args[0]);
            defaultSharedPreferencesEditor.apply();
            // The application object gets the same path as the preference.
            app.dbPath = args[0];
            //main activity
            downloading = false;
            return 0;
        }
    }

    /**
     * Downloads getUrl into targetFile, resuming from a partial file. It returns true only when
     * the written length checks out and the task was not cancelled; any IOException gives false.
     */
    public boolean downloadFile(String getUrl, String targetFile, DbInfo dbInfo)
    {
        HttpURLConnection conn;
        double networkProgress;
        OutputStream outputStream;

        try {
            conn = (HttpURLConnection) new URL(getUrl).openConnection();
            // Only the connect timeout is set here; reading the body has no timeout of its own in
            // this code.
            conn.setConnectTimeout(5000);

            bytesDownloaded = 0;
            File file = new File(targetFile);
            if (file.exists())
            {
                // A partial file is resumed from its current length, which is also where the
                // progress count starts.
                bytesDownloaded = file.length();

                // A complete zip from an earlier attempt returns success without any network
                // traffic.
                if (bytesDownloaded == dbInfo.downloadSize)
                    return true;

                // Requests the rest of the file, e.g. "bytes=400000-" when 400,000 bytes are
                // already on disk.
                conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
            else
                conn.setRequestProperty("Range", "bytes=" + bytesDownloaded + "-");

            conn.setDoInput(true);
            conn.setDoOutput(false);

            conn.connect();

            // A 200 reply carries the whole file, so the bytes on disk no longer count.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                bytesDownloaded = 0;

            //сервер должен вернуть ровно столько, сколько осталось скачать
            if (conn.getContentLength() != (dbInfo.downloadSize - bytesDownloaded))
                return false;

            // Example with downloadSize 1,000,000 and 400,000 on disk: a 206 reply of 600,000
            // bytes is appended, while a 200 reply of 1,000,000 bytes overwrites from zero.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                // if resume - dont delete file
                if (bytesDownloaded == 0) {
                    //скачиваем заново
                    outputStream = new FileOutputStream(targetFile, false);
                } else
                    //скачиваем остаток
                    outputStream = new FileOutputStream(targetFile, true);
            } else {
                //начинаем скачивать заново
                outputStream = new FileOutputStream(targetFile, false);
            }

            //Write file
            final InputStream inputStream = new BufferedInputStream(conn.getInputStream());
            final BufferedOutputStream outBuffer = new BufferedOutputStream(outputStream);

            // Checked once before reading so a cancel during connect closes the streams without
            // writing.
            if (downloadTask.isCancelled()) {
                outBuffer.flush();
                outBuffer.close();
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return false;
            }

            byte[] buffer = new byte[256];
            int bufferLength;
            // The loop stops at end of stream or on cancel; each 256-byte chunk is written,
            // counted and published.
            while((bufferLength = inputStream.read(buffer)) > 0 && (!downloadTask.isCancelled())) {
                if (downloadTask.isCancelled())
                    break;

                outBuffer.write(buffer, 0, bufferLength);
                bytesDownloaded = bytesDownloaded + bufferLength;
                // Works out to 100 * done / total, e.g. 250,000 of 1,000,000 bytes gives 25.
                networkProgress = 100.0/((double)dbInfo.downloadSize/(double)bytesDownloaded);

                Integer intObject = (int)Math.round(networkProgress);

                if (downloadTask.isCancelled()) {
                    outBuffer.flush();
                    outBuffer.close();
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    return false;
                }

                // Called from this worker thread; the text part is posted to the UI thread.
                downloadTask.publishDownloadProgress(intObject);
            }

            // Streams are closed on both branches; only the return value below tells a cancelled
            // download from a finished one.
            if (downloadTask.isCancelled()) {
                outBuffer.flush();
                outBuffer.close();
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return false;
            }
            else {
                //close streams
                outBuffer.flush();
                outBuffer.close();
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            }

        } catch(IOException e) {
            return false;
        }
        // A cancel that comes after the last chunk still reports failure.
        return !downloadTask.isCancelled();
    }

    /**
     * Resolves an entry name under targetDir using canonical paths and throws IOException if the
     * result is neither the folder itself nor inside it; for example "../x.db" resolves to the
     * parent and is rejected.
     */
    private static File resolveZipEntry(String targetDir, String entryName) throws IOException
    {
        String basePath = new File(targetDir + File.separator).getCanonicalPath();
        File entryFile = new File(targetDir + File.separator + entryName).getCanonicalFile();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String entryPath = entryFile.getPath();
        // The separator-ended prefix keeps a sibling folder such as "databases2" from passing as a
        // child of "databases".
        if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix))
            throw new IOException("Zip entry is outside of target directory: " + entryName);
        return entryFile;
    }

    /**
     * Extracts every entry of zipFile into targetDir and returns true only if an entry named
     * exactly dict.db was present and nothing failed or was cancelled.
     */
    public boolean unzipDb (String zipFile, String targetDir, DbInfo dbInfo)
    {
        // Only a top-level name equal to dict.db counts; the same file inside a subfolder does
        // not.
        boolean hasDict=false;

        try  {
            InputStream inputStream = new FileInputStream(zipFile);
            BufferedInputStream inputBufferStream = new BufferedInputStream(inputStream);
            ZipInputStream zipInputStream = new ZipInputStream(inputBufferStream);

            ZipEntry zipEntry = null;

            // Reset so the progress text counts unpacked bytes from zero.
            bytesDownloaded = 0;
            byte[] buffer = new byte[8192];
            int length;

            if (downloadTask.isCancelled()) {
                zipInputStream.close();

                return false;
            }

            // Cancellation also stops the loop between entries; after that the zip is kept and
            // hasDict is returned.
            while ((zipEntry = zipInputStream.getNextEntry()) != null && !downloadTask.isCancelled()){

                String entryFileName = zipEntry.getName();
                if (entryFileName.equals(dictDbFileName)) {
                    hasDict = true;
                }
                if (zipEntry.isDirectory()) {
                    // Directory entries go through the same path check, and any missing folders
                    // are created.
                    File unzipFile = resolveZipEntry(targetDir, zipEntry.getName());

                    if(!unzipFile.exists())
                        unzipFile.mkdirs();

                    continue;
                }

                //каталог файла - всё до последнего '/'
                File entryFile = resolveZipEntry(targetDir, zipEntry.getName());
                // The parent folders of a nested entry are created before its output file is
                // opened.
                File createDir = entryFile.getParentFile();

                if (createDir != null && !createDir.exists())
                    createDir.mkdirs();

                // An existing file at the entry path is overwritten.
                FileOutputStream fout = new FileOutputStream(entryFile);
                BufferedOutputStream outputBufferedStream = new BufferedOutputStream(fout);

                double networkProgress;
                while((length = zipInputStream.read(buffer)) > 0 && (!downloadTask.isCancelled())) {
                    if (downloadTask.isCancelled())
                        break;

                    outputBufferedStream.write(buffer, 0, length);
                    bytesDownloaded = bytesDownloaded + length;
                    // Progress is measured against dictSize plus favSize, the expected unpacked
                    // total, e.g. 30,000,000 of 60,000,000 bytes gives 50.
                    networkProgress = 100.0/((double)(dbInfo.dictSize+dbInfo.favSize)/(double)bytesDownloaded);

                    Integer intObject = (int)Math.round(networkProgress);

                    if (downloadTask.isCancelled()) {
                        outputBufferedStream.flush();
                        outputBufferedStream.close();
                        fout.flush();
                        fout.close();
                        return false;
                    }

                    downloadTask.publishDownloadProgress(intObject);
                }

                if (downloadTask.isCancelled()) {
                    outputBufferedStream.flush();
                    outputBufferedStream.close();
                    fout.flush();
                    fout.close();
                    return false;
                }
                else {
                    //close streams
                    outputBufferedStream.flush();
                    outputBufferedStream.close();
                    fout.flush();
                    fout.close();
                }

                // Closing the entry moves the stream to the next one.
                zipInputStream.closeEntry();
            }
            zipInputStream.close();
            inputBufferStream.close();
            inputStream.close();
        } catch(Exception e)  {
            // Any error, including a rejected entry path, deletes the zip so the next attempt
            // downloads it again.
            new File(zipFile).delete();
            return false;
        }

        //dict.db.zip не нужен после распаковки
        if (!downloadTask.isCancelled()) {
            // After a completed extraction the zip is deleted; this happens even if dict.db was
            // not among the entries.
            File zipFileDir = new File(zipFile);
            zipFileDir.delete();
        }

        //если нет dict.db
        return hasDict;
    }
}
