package com.fenvanix.shpargalkiru.free;

import android.content.Intent;

import org.json.JSONObject;

import java.util.Random;

/**
 * The dictionary's remote info, read from a mirror's <appfolder>/<appid>/info.json (one line of
 * JSON: dictSize, downloadSize and favSize in bytes, and version, the folder of dict.db.zip), and
 * the check that sends a main screen with no dictionary to the download screen.
 */
public class DbInfo {

    MyApplication app;

    public long dictSize = 0;
    public long downloadSize = 0;
    public long favSize = 0;
    public Integer version = 0;

    public DbInfo(MyApplication myApp) {
        app = myApp;
    }

    // Blocks on the network, so it runs off the UI thread; on any failure the sizes stay 0
    public void load() {
        // The same two mirrors as the download, picked at random
        String mirror = (new Random().nextInt(100) <= 50) ? "https://www.mirror-b.example/" : "https://www.mirror-a.example/";
        // The 0 to 50 test above covers 51 of the 100 values, so the first listed mirror gets
        // about 51% of loads.
        String text = NetUtils.downloadText(mirror + app.getString(R.string.appfolder) + "/" + app.getString(R.string.appid) + "/info.json");
        try {
            JSONObject info = new JSONObject(text);
            // All values are parsed before any field changes, so a missing or bad key leaves every
            // field as it was.
            long dict = info.getLong("dictSize");
            long download = info.getLong("downloadSize");
            long fav = info.getLong("favSize");
            version = info.getInt("version");
            downloadSize = download;
            favSize = fav;
            dictSize = dict;
        } catch (Exception e) {
            // no info: DbDownloadActivity reads a dictSize of 0 as "no remote database"
        }
    }

    // Called on every resume of the main screen
    public void attach(MainActivity activity) {
        String dbPath = app.prefs.getString("dbpath", "");
        // An empty path skips the open attempt. openDatabases() is tried only when the database is
        // not ready.
        if (dbPath.equals("") || (!app.database.isReady() && !app.database.openDatabases())) {
            activity.startActivity(new Intent(activity, DbDownloadActivity.class));
            activity.finish();
        }
    }
}
