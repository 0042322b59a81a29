/*
 * Holds the user's settings in public fields and fills them from the app's SharedPreferences on
 * construction. It writes them back in two groups: saveSearchState stores the level and search
 * text, and savePreferences stores the display settings.
 */
package com.fenvanix.shpargalkiru.free;

import android.content.SharedPreferences;

public class Preferences {

    MyApplication app;

    public Integer themeId;
    public Float fontSize;
    public Boolean useEmbeddedFont;
    public Integer widgetDirection;
    public Boolean showArticleNearList;
    public Integer currentLevel;
    public String searchString;

    public Preferences(MyApplication newApp) {

        // These defaults are overwritten by loadPreferences right away.
        themeId = 2;
        fontSize = 18f;
        currentLevel = 1;
        searchString = "";
        useEmbeddedFont = false;
        widgetDirection = 0;

        app = newApp;
        loadPreferences();

    }

    public void loadPreferences() {
        // Font size and theme id are stored as strings and parsed here, so a stored value that is
        // not a number makes Float.valueOf or Integer.valueOf throw NumberFormatException. A size
        // saved as "20.0" by savePreferences reads back as 20.
        fontSize = Float.valueOf(app.prefs.getString("fontsize", "20"));
        themeId = Integer.valueOf(app.prefs.getString("themeid", "2"));
        // The embedded-font default comes from a string resource, matched case-insensitively
        // against "true".
        Boolean defaultUseEmbeddedFont = app.getString(R.string.defaultuseembeddedfont).toLowerCase().equals("true");
        useEmbeddedFont = app.prefs.getBoolean("useEmbeddedFont", defaultUseEmbeddedFont);
        widgetDirection = app.prefs.getInt("widgetDirectionInt", 0);
        currentLevel = app.prefs.getInt("currentLevel", 1);
        searchString = app.prefs.getString("searchString", "");

        // With no saved choice, the article-beside-list layout is on exactly when the isTablet
        // resource is true.
        Boolean defaultShowArticleNearList = app.getResources().getBoolean(R.bool.isTablet);
        showArticleNearList = app.prefs.getBoolean("showArticleNearList", defaultShowArticleNearList);

    }

    public void saveSearchState(Integer newLevel, String newSearchString) {
        SharedPreferences.Editor editor = app.prefs.edit();
        editor.putInt("currentLevel", newLevel);
        currentLevel = newLevel;
        editor.putString("searchString", newSearchString);
        searchString = newSearchString;
        editor.commit();
    }

    /**
     * currentLevel and searchString are not written here; they change only through
     * saveSearchState.
     */
    public void savePreferences() {
        SharedPreferences.Editor editor = app.prefs.edit();
        editor.putString("fontsize", fontSize.toString());
        editor.putString("themeid", themeId.toString());
        editor.putBoolean("useEmbeddedFont", useEmbeddedFont);
        editor.putBoolean("showArticleNearList", showArticleNearList);
        editor.putInt("widgetDirectionInt", widgetDirection);
        editor.commit();
    }

}
