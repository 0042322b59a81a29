/*
 * Holds the state shared by the whole app: default shared preferences, the dictionary database
 * helper, the reference and free build flags read from string resources, the ad host and the
 * dictionary loader. onCreate builds these once per process and copies a bundled font into private
 * storage if it is not already there. MainActivity registers itself in activity and uses the
 * shared database, which is closed here on low memory or termination when it is open.
 */
package com.fenvanix.shpargalkiru.free;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import java.io.FileOutputStream;
import java.io.InputStream;

public class MyApplication extends Application {

    public SharedPreferences prefs;

    public MainActivity activity;
    public DictionaryHelper database;
    public Boolean isReference;
    public Boolean isFree;
    public ContentHost adBar;

    public DbInfo dictionaryLoader;

    public String dbPath;

    /**
     * Copies assets/fonts/<fileName> into private app storage in 1 KB chunks. Any failure returns
     * false and deletes the partial file, so that the next start copies it again.
     */
    private boolean copyFontFromAssets(Context ctx, String fileName) {
        String assetSubdir = "fonts";
        String savedir = "";
        try {
            AssetManager asset = ctx.getAssets();
            FileOutputStream output = ctx.openFileOutput(savedir + fileName, Context.MODE_PRIVATE);
            InputStream input = asset.open(assetSubdir + "/" + fileName);
            int size = 0;
            byte[] buffer = new byte[1024];
            while ((size = input.read(buffer, 0, buffer.length)) > 0)
                output.write(buffer, 0, size);
            output.close();

            input.close();
            return true;
        } catch (Exception e) {
            ctx.deleteFile(savedir + fileName);
            return false;
        }
    }

    @Override
	public void onCreate() {
	    super.onCreate();
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);

        database = new DictionaryHelper(this);

	    isReference = false;
	    // Only a resource value equal to "true", ignoring case, turns the flag on; any other text
	    // leaves it false.
	    if (this.getString(R.string.isreference).toLowerCase().equals("true")) {
            isReference = true;
        }

	    isFree = false;
        if (this.getString(R.string.isfree).toLowerCase().equals("true")) {
            isFree = true;
        }

        // Copied only once. A file that already exists is never copied again.
        if(!getFileStreamPath("code2000.ttf").exists()) {
            copyFontFromAssets(this, "code2000.ttf");
        }

        // The stored database path is read once at start-up.
        dbPath = prefs.getString("dbpath", "");

        dictionaryLoader = new DbInfo(this);
        
        adBar = new ContentHost(this);
        
	}

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Closing only when isReady is true avoids closing a database that is not open;
        // MainActivity.onResume reopens it later.
        if(database.isReady()) {
            database.close();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if(database.isReady()) {
            database.close();
        }
    }
}
