package com.fenvanix.shpargalkiru.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support: puts the sample dictionary where the launcher installs it (dict.db built by
 * stubs/mirror/build.sh, fav.db from the assets, "dbpath" saved), and runs the main looper.
 */
public class AppTestSupport {

    public static File installDictionary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getExternalFilesDir(null);
        dir.mkdirs();
        // The mirror.dir system property must name the folder holding the built dict.db.
        // REPLACE_EXISTING gives each call a fresh copy, undoing earlier changeDictionary edits.
        Files.copy(new File(System.getProperty("mirror.dir"), "dict.db").toPath(), new File(dir, "dict.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (InputStream fav = context.getAssets().open("fav.db")) {
            Files.copy(fav, new File(dir, "fav.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // commit writes synchronously, so the path is saved before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dbpath", dir.getPath()).commit();
        return dir;
    }

    /** Changes the installed dict.db in this folder with one SQL statement. */
    public static void changeDictionary(File dir, String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dir, "dict.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
    }

    /** Installs the dictionary and opens the main screen as the launcher does. */
    public static MainActivity startMain() throws Exception {
        return mainController().get();
    }

    /** The same, keeping the controller for pause, resume and the like. */
    public static ActivityController<MainActivity> mainController() throws Exception {
        installDictionary();
        // setup takes the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * Does not install the dictionary; callers install it first and may set preferences before
     * calling this.
     */
    public static MainActivity startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs what is due on the main looper, animations included (each lasts at most 300 ms), a frame
     * at a time: each frame lets the windows' views scroll as drawing would (the drawers slide so).
     */
    public static void idle() {
        // 50 frames of 20 ms advance the looper clock by 1000 ms, room for three 300 ms animations
        // in a row.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Scroller-driven slides advance only when computeScroll is called, which drawing
            // would otherwise do.
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) computeScroll(root);
        }
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }
}
