/*
 * Maps a theme id held in Preferences to one set of Android colour and drawable resource ids, then
 * applies that set to the views of the main screen, its article, header and list parts, the
 * settings screen and a house banner. Each apply method first calls loadThemeColors, which reloads
 * preferences, so a theme picked since the last call takes effect at once. The int fields hold
 * resource ids rather than colour values. Backgrounds take them directly through
 * setBackgroundResource, and text and status bar colours are resolved through
 * getResources().getColor. The activity field is shared state: the MainActivity-based apply
 * methods write it and applyHouseBanner reads it.
 */
package com.fenvanix.shpargalkiru.free;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.util.Random;

/**
 * Holds one palette at a time. loadThemeColors assigns every palette field on each call, so values
 * read between two calls always come from the same theme.
 */
public class ThemeManager  {

    /**
     * Set by each apply method that takes a MainActivity. applyHouseBanner reads it, so one of those
     * methods must have run before applyHouseBanner is called.
     */
    private MainActivity activity;
    /**
     * Supplies themeId, fontSize and useEmbeddedFont. It must be non-null, because the constructor
     * already calls loadPreferences on it through loadThemeColors.
     */
    Preferences settings;

    /**
     * R.color ids set by loadThemeColors. Callers turn them into ARGB values with
     * getResources().getColor, or pass them to setBackgroundResource, which accepts colour
     * resources too.
     */
    int primaryColor, primaryDarkColor, statusBarColor, primaryLightColor, accentColor, accentColor2, dividerColor;
    /**
     * Text colour resource ids. topTextColor is used on the dark top bars, primaryTextColor on
     * content text and secondaryTextColor on list labels.
     */
    int topTextColor, primaryTextColor, secondaryTextColor;
    /**
     * R.drawable ids for list and row backgrounds, chosen per theme in loadThemeColors.
     */
    int listBackground, listBackgroundSelected, listBackground2, rowSelectedBackground;
    /**
     * dropShadow and webDropShadow are drawable ids and floatButtonColor is a colour id.
     * webDropShadow is the same drawable for every theme.
     */
    int dropShadow, webDropShadow, floatButtonColor;
    /**
     * Boxed Booleans that the apply methods test with a plain if, which unboxes them. They must
     * stay non-null, and loadThemeColors only ever assigns true or false.
     */
    Boolean whiteIcons = true, whiteSearchIcon = true, whiteMenuIcons = true;

    /**
     * Builds a palette at construction, so the fields hold valid ids before any apply method runs.
     * Each apply method still reloads the palette itself.
     */
    public ThemeManager(Preferences sett) {
        settings = sett;
        loadThemeColors();
    }

    /**
     * Resets every field to the dark-blue defaults, then overwrites them with the block whose
     * number equals settings.themeId. The ifs are independent rather than else-if, but each tests
     * a different value, so at most one block runs. For example, themeId 10 takes the blue_*
     * resources and keeps all three icon flags true. An id of 0 or 26 matches no block and keeps
     * the defaults.
     */
    public void loadThemeColors() {
        // Runs before any field of settings is read, so the theme id here and the font values used
        // later by the apply methods come after this reload.
        settings.loadPreferences();

        // No block below changes this value, so every theme shares it.
        webDropShadow = R.drawable.web_drop_shadow;
        // These defaults remain for any id that matches no block. They equal theme 2's values
        // except listBackground2, which here is list_bg_blue_2 (the drawable theme 10 uses), while
        // theme 2 uses list_bg_darkblue_2.
        primaryColor = R.color.darkblue_primary;
        primaryDarkColor = R.color.darkblue_primary_dark;
        statusBarColor = R.color.darkblue_primary_dark_status_bar;
        primaryLightColor = R.color.darkblue_primary_light;
        secondaryTextColor = R.color.darkblue_secondary_text;
        dividerColor = R.color.darkblue_divider;
        accentColor = R.color.darkblue_accent;
        accentColor2 = R.color.darkblue_accent_2;
        primaryTextColor = R.color.darkblue_primary_text;
        topTextColor = R.color.darkblue_top_text;
        listBackground = R.drawable.list_bg_darkblue;
        listBackgroundSelected = R.drawable.list_bg_darkblue_sel;
        listBackground2 = R.drawable.list_bg_blue_2;
        rowSelectedBackground = R.drawable.row_sel_bg_darkblue;
        dropShadow = R.drawable.drop_shadow_darkblue;
        floatButtonColor = R.color.darkblue_float_button;
        // Only theme 8 turns whiteIcons and whiteMenuIcons off. whiteSearchIcon is turned off for
        // themes 3, 5, 6, 8, 20 and 25. Every other id keeps the true values set here.
        whiteIcons = true;
        whiteSearchIcon = true;
        whiteMenuIcons = true;

        // themes are numbered 1..25 in the settings
        if (settings.themeId == 1) {
            // Theme 1 swaps in the black_* palette. It leaves the icon flags true, so its icons
            // stay white.
            primaryColor = R.color.black_primary;
            primaryDarkColor = R.color.black_primary_dark;
            statusBarColor = R.color.black_primary_dark_status_bar;
            primaryLightColor = R.color.black_primary_light;
            secondaryTextColor = R.color.black_secondary_text;
            dividerColor = R.color.black_divider;
            accentColor = R.color.black_accent;
            accentColor2 = R.color.black_accent_2;
            primaryTextColor = R.color.black_primary_text;
            topTextColor = R.color.black_top_text;
            listBackground = R.drawable.list_bg_black;
            listBackgroundSelected = R.drawable.list_bg_black_sel;
            listBackground2 = R.drawable.list_bg_black_2;
            rowSelectedBackground = R.drawable.row_sel_bg_black;
            dropShadow = R.drawable.drop_shadow_black;
            floatButtonColor = R.color.black_float_button;
        }
        // This block repeats the defaults apart from listBackground2, so choosing theme 2 differs
        // from an unknown id only in that drawable.
        if (settings.themeId == 2) {
            primaryColor = R.color.darkblue_primary;
            primaryDarkColor = R.color.darkblue_primary_dark;
            statusBarColor = R.color.darkblue_primary_dark_status_bar;
            primaryLightColor = R.color.darkblue_primary_light;
            secondaryTextColor = R.color.darkblue_secondary_text;
            dividerColor = R.color.darkblue_divider;
            accentColor = R.color.darkblue_accent;
            accentColor2 = R.color.darkblue_accent_2;
            primaryTextColor = R.color.darkblue_primary_text;
            topTextColor = R.color.darkblue_top_text;
            listBackground = R.drawable.list_bg_darkblue;
            listBackgroundSelected = R.drawable.list_bg_darkblue_sel;
            listBackground2 = R.drawable.list_bg_darkblue_2;
            rowSelectedBackground = R.drawable.row_sel_bg_darkblue;
            dropShadow = R.drawable.drop_shadow_darkblue;
            floatButtonColor = R.color.darkblue_float_button;
        }
        // Theme 3 uses the oldgreen_* palette. The flag cleared at the end of this block is the
        // only icon difference from theme 1.
        if (settings.themeId == 3) {
            primaryColor = R.color.oldgreen_primary;
            primaryDarkColor = R.color.oldgreen_primary_dark;
            statusBarColor = R.color.oldgreen_primary_dark_status_bar;
            primaryLightColor = R.color.oldgreen_primary_light;
            secondaryTextColor = R.color.oldgreen_secondary_text;
            dividerColor = R.color.oldgreen_divider;
            accentColor = R.color.oldgreen_accent;
            accentColor2 = R.color.oldgreen_accent_2;
            primaryTextColor = R.color.oldgreen_primary_text;
            topTextColor = R.color.oldgreen_top_text;
            listBackground = R.drawable.list_bg_oldgreen;
            listBackgroundSelected = R.drawable.list_bg_oldgreen_sel;
            listBackground2 = R.drawable.list_bg_oldgreen_2;
            rowSelectedBackground = R.drawable.row_sel_bg_oldgreen;
            dropShadow = R.drawable.drop_shadow_oldgreen;
            floatButtonColor = R.color.oldgreen_float_button;
            // With this flag false, applyArticleLayout loads the black cancel and search images.
            // whiteIcons is still true, so the toolbar and header icons stay white under this
            // theme.
            whiteSearchIcon = false;
        }
        if (settings.themeId == 4) {
            primaryColor = R.color.grey_primary;
            primaryDarkColor = R.color.grey_primary_dark;
            statusBarColor = R.color.grey_primary_dark_status_bar;
            primaryLightColor = R.color.grey_primary_light;
            secondaryTextColor = R.color.grey_secondary_text;
            dividerColor = R.color.grey_divider;
            accentColor = R.color.grey_accent;
            accentColor2 = R.color.grey_accent_2;
            primaryTextColor = R.color.grey_primary_text;
            topTextColor = R.color.grey_top_text;
            listBackground = R.drawable.list_bg_grey;
            listBackgroundSelected = R.drawable.list_bg_grey_sel;
            listBackground2 = R.drawable.list_bg_grey_2;
            rowSelectedBackground = R.drawable.row_sel_bg_grey;
            dropShadow = R.drawable.drop_shadow_grey;
            floatButtonColor = R.color.grey_float_button;
        }
        if (settings.themeId == 5) {
            primaryColor = R.color.oldorange_primary;
            primaryDarkColor = R.color.oldorange_primary_dark;
            statusBarColor = R.color.oldorange_primary_dark_status_bar;
            primaryLightColor = R.color.oldorange_primary_light;
            secondaryTextColor = R.color.oldorange_secondary_text;
            dividerColor = R.color.oldorange_divider;
            accentColor = R.color.oldorange_accent;
            accentColor2 = R.color.oldorange_accent_2;
            primaryTextColor = R.color.oldorange_primary_text;
            topTextColor = R.color.oldorange_top_text;
            listBackground = R.drawable.list_bg_oldorange;
            listBackgroundSelected = R.drawable.list_bg_oldorange_sel;
            listBackground2 = R.drawable.list_bg_oldorange_2;
            rowSelectedBackground = R.drawable.row_sel_bg_oldorange;
            dropShadow = R.drawable.drop_shadow_oldorange;
            floatButtonColor = R.color.oldorange_float_button;
            whiteSearchIcon = false;
        }
        if (settings.themeId == 6) {
            primaryColor = R.color.oldpink_primary;
            primaryDarkColor = R.color.oldpink_primary_dark;
            statusBarColor = R.color.oldpink_primary_dark_status_bar;
            primaryLightColor = R.color.oldpink_primary_light;
            secondaryTextColor = R.color.oldpink_secondary_text;
            dividerColor = R.color.oldpink_divider;
            accentColor = R.color.oldpink_accent;
            accentColor2 = R.color.oldpink_accent_2;
            primaryTextColor = R.color.oldpink_primary_text;
            topTextColor = R.color.oldpink_top_text;
            listBackground = R.drawable.list_bg_oldpink;
            listBackgroundSelected = R.drawable.list_bg_oldpink_sel;
            listBackground2 = R.drawable.list_bg_oldpink_2;
            rowSelectedBackground = R.drawable.row_sel_bg_oldpink;
            dropShadow = R.drawable.drop_shadow_oldpink;
            floatButtonColor = R.color.oldpink_float_button;
            whiteSearchIcon = false;
        }
        if (settings.themeId == 7) {
            primaryColor = R.color.darkpurple_primary;
            primaryDarkColor = R.color.darkpurple_primary_dark;
            statusBarColor = R.color.darkpurple_primary_dark_status_bar;
            primaryLightColor = R.color.darkpurple_primary_light;
            secondaryTextColor = R.color.darkpurple_secondary_text;
            dividerColor = R.color.darkpurple_divider;
            accentColor = R.color.darkpurple_accent;
            accentColor2 = R.color.darkpurple_accent_2;
            primaryTextColor = R.color.darkpurple_primary_text;
            topTextColor = R.color.darkpurple_top_text;
            listBackground = R.drawable.list_bg_darkpurple;
            listBackgroundSelected = R.drawable.list_bg_darkpurple_sel;
            listBackground2 = R.drawable.list_bg_darkpurple_2;
            rowSelectedBackground = R.drawable.row_sel_bg_darkpurple;
            dropShadow = R.drawable.drop_shadow_darkpurple;
            floatButtonColor = R.color.darkpurple_float_button;
        }
        // Only this block changes whiteIcons, so theme 8 is the only theme for which
        // applyMainActivity, applyHeaderLayout and applySettingsActivity choose the black icon
        // images.
        if (settings.themeId == 8) {
            primaryColor = R.color.white_primary;
            primaryDarkColor = R.color.white_primary_dark;
            statusBarColor = R.color.white_primary_dark_status_bar;
            primaryLightColor = R.color.white_primary_light;
            secondaryTextColor = R.color.white_secondary_text;
            dividerColor = R.color.white_divider;
            accentColor = R.color.white_accent;
            accentColor2 = R.color.white_accent_2;
            primaryTextColor = R.color.white_primary_text;
            topTextColor = R.color.white_top_text;
            listBackground = R.drawable.list_bg_white;
            listBackgroundSelected = R.drawable.list_bg_white_sel;
            listBackground2 = R.drawable.list_bg_white_2;
            rowSelectedBackground = R.drawable.row_sel_bg_white;
            dropShadow = R.drawable.drop_shadow_white;
            floatButtonColor = R.color.white_float_button;
            whiteIcons = false;
            whiteSearchIcon = false;
            // Only this theme clears whiteMenuIcons. Nothing in this class reads the flag.
            whiteMenuIcons = false;
        }
        if (settings.themeId == 9) {
            primaryColor = R.color.amber_primary;
            primaryDarkColor = R.color.amber_primary_dark;
            statusBarColor = R.color.amber_primary_dark_status_bar;
            primaryLightColor = R.color.amber_primary_light;
            secondaryTextColor = R.color.amber_secondary_text;
            dividerColor = R.color.amber_divider;
            accentColor = R.color.amber_accent;
            accentColor2 = R.color.amber_accent_2;
            primaryTextColor = R.color.amber_primary_text;
            topTextColor = R.color.amber_top_text;
            listBackground = R.drawable.list_bg_amber;
            listBackgroundSelected = R.drawable.list_bg_amber_sel;
            listBackground2 = R.drawable.list_bg_amber_2;
            rowSelectedBackground = R.drawable.row_sel_bg_amber;
            dropShadow = R.drawable.drop_shadow_amber;
            floatButtonColor = R.color.amber_float_button;
        }
        // Theme 10's listBackground2 is the same drawable that the defaults at the top of this
        // method use.
        if (settings.themeId == 10) {
            primaryColor = R.color.blue_primary;
            primaryDarkColor = R.color.blue_primary_dark;
            statusBarColor = R.color.blue_primary_dark_status_bar;
            primaryLightColor = R.color.blue_primary_light;
            secondaryTextColor = R.color.blue_secondary_text;
            dividerColor = R.color.blue_divider;
            accentColor = R.color.blue_accent;
            accentColor2 = R.color.blue_accent_2;
            primaryTextColor = R.color.blue_primary_text;
            topTextColor = R.color.blue_top_text;
            listBackground = R.drawable.list_bg_blue;
            listBackgroundSelected = R.drawable.list_bg_blue_sel;
            listBackground2 = R.drawable.list_bg_blue_2;
            rowSelectedBackground = R.drawable.row_sel_bg_blue;
            dropShadow = R.drawable.drop_shadow_blue;
            floatButtonColor = R.color.blue_float_button;
        }
        if (settings.themeId == 11) {
            primaryColor = R.color.bluegrey_primary;
            primaryDarkColor = R.color.bluegrey_primary_dark;
            statusBarColor = R.color.bluegrey_primary_dark_status_bar;
            primaryLightColor = R.color.bluegrey_primary_light;
            secondaryTextColor = R.color.bluegrey_secondary_text;
            dividerColor = R.color.bluegrey_divider;
            accentColor = R.color.bluegrey_accent;
            accentColor2 = R.color.bluegrey_accent_2;
            primaryTextColor = R.color.bluegrey_primary_text;
            topTextColor = R.color.bluegrey_top_text;
            listBackground = R.drawable.list_bg_bluegrey;
            listBackgroundSelected = R.drawable.list_bg_bluegrey_sel;
            listBackground2 = R.drawable.list_bg_bluegrey_2;
            rowSelectedBackground = R.drawable.row_sel_bg_bluegrey;
            dropShadow = R.drawable.drop_shadow_bluegrey;
            floatButtonColor = R.color.bluegrey_float_button;
        }
        if (settings.themeId == 12) {
            primaryColor = R.color.brown_primary;
            primaryDarkColor = R.color.brown_primary_dark;
            statusBarColor = R.color.brown_primary_dark_status_bar;
            primaryLightColor = R.color.brown_primary_light;
            secondaryTextColor = R.color.brown_secondary_text;
            dividerColor = R.color.brown_divider;
            accentColor = R.color.brown_accent;
            accentColor2 = R.color.brown_accent_2;
            primaryTextColor = R.color.brown_primary_text;
            topTextColor = R.color.brown_top_text;
            listBackground = R.drawable.list_bg_brown;
            listBackgroundSelected = R.drawable.list_bg_brown_sel;
            listBackground2 = R.drawable.list_bg_brown_2;
            rowSelectedBackground = R.drawable.row_sel_bg_brown;
            dropShadow = R.drawable.drop_shadow_brown;
            floatButtonColor = R.color.brown_float_button;
        }
        if (settings.themeId == 13) {
            primaryColor = R.color.cyan_primary;
            primaryDarkColor = R.color.cyan_primary_dark;
            statusBarColor = R.color.cyan_primary_dark_status_bar;
            primaryLightColor = R.color.cyan_primary_light;
            secondaryTextColor = R.color.cyan_secondary_text;
            dividerColor = R.color.cyan_divider;
            accentColor = R.color.cyan_accent;
            accentColor2 = R.color.cyan_accent_2;
            primaryTextColor = R.color.cyan_primary_text;
            topTextColor = R.color.cyan_top_text;
            listBackground = R.drawable.list_bg_cyan;
            listBackgroundSelected = R.drawable.list_bg_cyan_sel;
            listBackground2 = R.drawable.list_bg_cyan_2;
            rowSelectedBackground = R.drawable.row_sel_bg_cyan;
            dropShadow = R.drawable.drop_shadow_cyan;
            floatButtonColor = R.color.cyan_float_button;
        }
        if (settings.themeId == 14) {
            primaryColor = R.color.deeporange_primary;
            primaryDarkColor = R.color.deeporange_primary_dark;
            statusBarColor = R.color.deeporange_primary_dark_status_bar;
            primaryLightColor = R.color.deeporange_primary_light;
            secondaryTextColor = R.color.deeporange_secondary_text;
            dividerColor = R.color.deeporange_divider;
            accentColor = R.color.deeporange_accent;
            accentColor2 = R.color.deeporange_accent_2;
            primaryTextColor = R.color.deeporange_primary_text;
            topTextColor = R.color.deeporange_top_text;
            listBackground = R.drawable.list_bg_deeporange;
            listBackgroundSelected = R.drawable.list_bg_deeporange_sel;
            listBackground2 = R.drawable.list_bg_deeporange_2;
            rowSelectedBackground = R.drawable.row_sel_bg_deeporange;
            dropShadow = R.drawable.drop_shadow_deeporange;
            floatButtonColor = R.color.deeporange_float_button;
        }
        if (settings.themeId == 15) {
            primaryColor = R.color.deeppurple_primary;
            primaryDarkColor = R.color.deeppurple_primary_dark;
            statusBarColor = R.color.deeppurple_primary_dark_status_bar;
            primaryLightColor = R.color.deeppurple_primary_light;
            secondaryTextColor = R.color.deeppurple_secondary_text;
            dividerColor = R.color.deeppurple_divider;
            accentColor = R.color.deeppurple_accent;
            accentColor2 = R.color.deeppurple_accent_2;
            primaryTextColor = R.color.deeppurple_primary_text;
            topTextColor = R.color.deeppurple_top_text;
            listBackground = R.drawable.list_bg_deeppurple;
            listBackgroundSelected = R.drawable.list_bg_deeppurple_sel;
            listBackground2 = R.drawable.list_bg_deeppurple_2;
            rowSelectedBackground = R.drawable.row_sel_bg_deeppurple;
            dropShadow = R.drawable.drop_shadow_deeppurple;
            floatButtonColor = R.color.deeppurple_float_button;
        }
        if (settings.themeId == 16) {
            primaryColor = R.color.green_primary;
            primaryDarkColor = R.color.green_primary_dark;
            statusBarColor = R.color.green_primary_dark_status_bar;
            primaryLightColor = R.color.green_primary_light;
            secondaryTextColor = R.color.green_secondary_text;
            dividerColor = R.color.green_divider;
            accentColor = R.color.green_accent;
            accentColor2 = R.color.green_accent_2;
            primaryTextColor = R.color.green_primary_text;
            topTextColor = R.color.green_top_text;
            listBackground = R.drawable.list_bg_green;
            listBackgroundSelected = R.drawable.list_bg_green_sel;
            listBackground2 = R.drawable.list_bg_green_2;
            rowSelectedBackground = R.drawable.row_sel_bg_green;
            dropShadow = R.drawable.drop_shadow_green;
            floatButtonColor = R.color.green_float_button;
        }
        if (settings.themeId == 17) {
            primaryColor = R.color.indigo_primary;
            primaryDarkColor = R.color.indigo_primary_dark;
            statusBarColor = R.color.indigo_primary_dark_status_bar;
            primaryLightColor = R.color.indigo_primary_light;
            secondaryTextColor = R.color.indigo_secondary_text;
            dividerColor = R.color.indigo_divider;
            accentColor = R.color.indigo_accent;
            accentColor2 = R.color.indigo_accent_2;
            primaryTextColor = R.color.indigo_primary_text;
            topTextColor = R.color.indigo_top_text;
            listBackground = R.drawable.list_bg_indigo;
            listBackgroundSelected = R.drawable.list_bg_indigo_sel;
            listBackground2 = R.drawable.list_bg_indigo_2;
            rowSelectedBackground = R.drawable.row_sel_bg_indigo;
            dropShadow = R.drawable.drop_shadow_indigo;
            floatButtonColor = R.color.indigo_float_button;
        }
        if (settings.themeId == 18) {
            primaryColor = R.color.lightblue_primary;
            primaryDarkColor = R.color.lightblue_primary_dark;
            statusBarColor = R.color.lightblue_primary_dark_status_bar;
            primaryLightColor = R.color.lightblue_primary_light;
            secondaryTextColor = R.color.lightblue_secondary_text;
            dividerColor = R.color.lightblue_divider;
            accentColor = R.color.lightblue_accent;
            accentColor2 = R.color.lightblue_accent_2;
            primaryTextColor = R.color.lightblue_primary_text;
            topTextColor = R.color.lightblue_top_text;
            listBackground = R.drawable.list_bg_lightblue;
            listBackgroundSelected = R.drawable.list_bg_lightblue_sel;
            listBackground2 = R.drawable.list_bg_lightblue_2;
            rowSelectedBackground = R.drawable.row_sel_bg_lightblue;
            dropShadow = R.drawable.drop_shadow_lightblue;
            floatButtonColor = R.color.lightblue_float_button;
        }
        if (settings.themeId == 19) {
            primaryColor = R.color.lightgreen_primary;
            primaryDarkColor = R.color.lightgreen_primary_dark;
            statusBarColor = R.color.lightgreen_primary_dark_status_bar;
            primaryLightColor = R.color.lightgreen_primary_light;
            secondaryTextColor = R.color.lightgreen_secondary_text;
            dividerColor = R.color.lightgreen_divider;
            accentColor = R.color.lightgreen_accent;
            accentColor2 = R.color.lightgreen_accent_2;
            primaryTextColor = R.color.lightgreen_primary_text;
            topTextColor = R.color.lightgreen_top_text;
            listBackground = R.drawable.list_bg_lightgreen;
            listBackgroundSelected = R.drawable.list_bg_lightgreen_sel;
            listBackground2 = R.drawable.list_bg_lightgreen_2;
            rowSelectedBackground = R.drawable.row_sel_bg_lightgreen;
            dropShadow = R.drawable.drop_shadow_lightgreen;
            floatButtonColor = R.color.lightgreen_float_button;
        }
        // Theme 20 is one of the themes that clear only the search-icon flag, so the black search
        // images appear in the article bar while the other icons stay white.
        if (settings.themeId == 20) {
            primaryColor = R.color.lime_primary;
            primaryDarkColor = R.color.lime_primary_dark;
            statusBarColor = R.color.lime_primary_dark_status_bar;
            primaryLightColor = R.color.lime_primary_light;
            secondaryTextColor = R.color.lime_secondary_text;
            dividerColor = R.color.lime_divider;
            accentColor = R.color.lime_accent;
            accentColor2 = R.color.lime_accent_2;
            primaryTextColor = R.color.lime_primary_text;
            topTextColor = R.color.lime_top_text;
            listBackground = R.drawable.list_bg_lime;
            listBackgroundSelected = R.drawable.list_bg_lime_sel;
            listBackground2 = R.drawable.list_bg_lime_2;
            rowSelectedBackground = R.drawable.row_sel_bg_lime;
            dropShadow = R.drawable.drop_shadow_lime;
            floatButtonColor = R.color.lime_float_button;
            whiteSearchIcon = false;
        }
        if (settings.themeId == 21) {
            primaryColor = R.color.pink_primary;
            primaryDarkColor = R.color.pink_primary_dark;
            statusBarColor = R.color.pink_primary_dark_status_bar;
            primaryLightColor = R.color.pink_primary_light;
            secondaryTextColor = R.color.pink_secondary_text;
            dividerColor = R.color.pink_divider;
            accentColor = R.color.pink_accent;
            accentColor2 = R.color.pink_accent_2;
            primaryTextColor = R.color.pink_primary_text;
            topTextColor = R.color.pink_top_text;
            listBackground = R.drawable.list_bg_pink;
            listBackgroundSelected = R.drawable.list_bg_pink_sel;
            listBackground2 = R.drawable.list_bg_pink_2;
            rowSelectedBackground = R.drawable.row_sel_bg_pink;
            dropShadow = R.drawable.drop_shadow_pink;
            floatButtonColor = R.color.pink_float_button;
        }
        if (settings.themeId == 22) {
            primaryColor = R.color.purple_primary;
            primaryDarkColor = R.color.purple_primary_dark;
            statusBarColor = R.color.purple_primary_dark_status_bar;
            primaryLightColor = R.color.purple_primary_light;
            secondaryTextColor = R.color.purple_secondary_text;
            dividerColor = R.color.purple_divider;
            accentColor = R.color.purple_accent;
            accentColor2 = R.color.purple_accent_2;
            primaryTextColor = R.color.purple_primary_text;
            topTextColor = R.color.purple_top_text;
            listBackground = R.drawable.list_bg_purple;
            listBackgroundSelected = R.drawable.list_bg_purple_sel;
            listBackground2 = R.drawable.list_bg_purple_2;
            rowSelectedBackground = R.drawable.row_sel_bg_purple;
            dropShadow = R.drawable.drop_shadow_purple;
            floatButtonColor = R.color.purple_float_button;
        }
        if (settings.themeId == 23) {
            primaryColor = R.color.red_primary;
            primaryDarkColor = R.color.red_primary_dark;
            statusBarColor = R.color.red_primary_dark_status_bar;
            primaryLightColor = R.color.red_primary_light;
            secondaryTextColor = R.color.red_secondary_text;
            dividerColor = R.color.red_divider;
            accentColor = R.color.red_accent;
            accentColor2 = R.color.red_accent_2;
            primaryTextColor = R.color.red_primary_text;
            topTextColor = R.color.red_top_text;
            listBackground = R.drawable.list_bg_red;
            listBackgroundSelected = R.drawable.list_bg_red_sel;
            listBackground2 = R.drawable.list_bg_red_2;
            rowSelectedBackground = R.drawable.row_sel_bg_red;
            dropShadow = R.drawable.drop_shadow_red;
            floatButtonColor = R.color.red_float_button;
        }
        if (settings.themeId == 24) {
            primaryColor = R.color.teal_primary;
            primaryDarkColor = R.color.teal_primary_dark;
            statusBarColor = R.color.teal_primary_dark_status_bar;
            primaryLightColor = R.color.teal_primary_light;
            secondaryTextColor = R.color.teal_secondary_text;
            dividerColor = R.color.teal_divider;
            accentColor = R.color.teal_accent;
            accentColor2 = R.color.teal_accent_2;
            primaryTextColor = R.color.teal_primary_text;
            topTextColor = R.color.teal_top_text;
            listBackground = R.drawable.list_bg_teal;
            listBackgroundSelected = R.drawable.list_bg_teal_sel;
            listBackground2 = R.drawable.list_bg_teal_2;
            rowSelectedBackground = R.drawable.row_sel_bg_teal;
            dropShadow = R.drawable.drop_shadow_teal;
            floatButtonColor = R.color.teal_float_button;
        }
        // 25 is the highest id handled. Any themeId above 25 or below 1 keeps the dark-blue
        // defaults set at the top of this method.
        if (settings.themeId == 25) {
            primaryColor = R.color.yellow_primary;
            primaryDarkColor = R.color.yellow_primary_dark;
            statusBarColor = R.color.yellow_primary_dark_status_bar;
            primaryLightColor = R.color.yellow_primary_light;
            secondaryTextColor = R.color.yellow_secondary_text;
            dividerColor = R.color.yellow_divider;
            accentColor = R.color.yellow_accent;
            accentColor2 = R.color.yellow_accent_2;
            primaryTextColor = R.color.yellow_primary_text;
            topTextColor = R.color.yellow_top_text;
            listBackground = R.drawable.list_bg_yellow;
            listBackgroundSelected = R.drawable.list_bg_yellow_sel;
            listBackground2 = R.drawable.list_bg_yellow_2;
            rowSelectedBackground = R.drawable.row_sel_bg_yellow;
            dropShadow = R.drawable.drop_shadow_yellow;
            floatButtonColor = R.color.yellow_float_button;
            whiteSearchIcon = false;
        }
    }

    /**
     * Themes the main screen: status bar, backgrounds, side lists, floating search button and
     * toolbar icons. It also stores ma for later use by applyHouseBanner.
     */
    public void applyMainActivity(MainActivity ma) {
        activity = ma;

        // Runs on every call, so reapplying after the settings screen has changed the theme picks
        // up the new palette without creating a new ThemeManager.
        loadThemeColors();

        // setStatusBarColor exists only from Lollipop on. Older devices skip this block and keep
        // their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Under the Window API, the status bar colour is drawn only when
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is clear, so
            // both flag changes must come before the colour call.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            try {
                // The method is looked up and invoked by reflection. getColor turns the resource
                // id into the ARGB value that setStatusBarColor expects. Any exception, from the
                // lookup, the invocation or getColor, is swallowed, so the status bar keeps its
                // previous colour and the rest of the theming still runs.
                window.getClass().getMethod("setStatusBarColor", int.class).invoke(window, activity.getResources().getColor(statusBarColor));
            } catch (Exception ex) {
            }
        }

        // One ColorDrawable, built from the resolved divider colour, serves as the divider of both
        // side lists below.
        ColorDrawable dividerDrawable = new ColorDrawable(activity.getResources().getColor(dividerColor));

        // setBackgroundResource takes the colour resource id directly, so these background calls
        // need no getColor.
        activity.pagerContainer.setBackgroundResource(primaryColor);
        activity.motherLayout.setBackgroundResource(primaryColor);
        activity.topLayout.setBackgroundResource(primaryDarkColor);
        activity.adsLayout.setBackgroundResource(primaryDarkColor);

        activity.pathMenuList.setBackgroundResource(primaryDarkColor);
        activity.pathMenuList.setDivider(dividerDrawable);
        // setDividerHeight must follow setDivider, because ListView.setDivider resets the height
        // to the drawable's intrinsic height, which a ColorDrawable does not define. The explicit
        // value is 1 pixel. The same order is used for leftMenuList below.
        activity.pathMenuList.setDividerHeight(1);
        activity.leftMenuList.setBackgroundResource(primaryDarkColor);
        activity.leftMenuList.setDivider(dividerDrawable);
        activity.leftMenuList.setDividerHeight(1);

        // The floating search button is recoloured only when app.isReference is false. Otherwise
        // it keeps whatever colour it already had.
        if (!activity.app.isReference) {
            activity.searchButton.setFloatingActionButtonColor(activity.getResources().getColor(floatButtonColor));
        }

        // Picks the white image set on every theme except 8, where whiteIcons is false and the
        // black set is used.
        if (whiteIcons) {
            activity.homeButton.setImageResource(R.drawable.ic_home_white_36dp);
            activity.backButton.setImageResource(R.drawable.ic_arrow_back_white_36dp);
            activity.forwardButton.setImageResource(R.drawable.ic_arrow_forward_white_36dp);
            activity.menuButton.setImageResource(R.drawable.ic_menu_white_36dp);
        } else {
            activity.homeButton.setImageResource(R.drawable.ic_home_black_36dp);
            activity.backButton.setImageResource(R.drawable.ic_arrow_back_black_36dp);
            activity.forwardButton.setImageResource(R.drawable.ic_arrow_forward_black_36dp);
            activity.menuButton.setImageResource(R.drawable.ic_menu_black_36dp);
        }
    }


    /**
     * Themes the word-locate bar of an article: text colour, size, typeface, and the cancel and
     * search icons. The icons follow whiteSearchIcon rather than whiteIcons, so on some themes
     * these two images are black while the toolbar icons stay white.
     */
    public void applyArticleLayout(MainActivity ma, ArticleLayout articleLayout) {
        activity = ma;

        loadThemeColors();

        // getColor resolves the resource id, because setTextColor(int) needs the ARGB colour, not
        // the id.
        articleLayout.wordLocateText.setTextColor(activity.getResources().getColor(primaryTextColor));
        // setTextSize(float) reads fontSize as scaled pixels (sp).
        articleLayout.wordLocateText.setTextSize(settings.fontSize);
        // Reads the font flag from activity.preferences, while applyHeaderLayout reads
        // settings.useEmbeddedFont. Both choose between activity.codeTypeface and the system
        // default.
        if (activity.preferences.useEmbeddedFont) {
            articleLayout.wordLocateText.setTypeface(activity.codeTypeface);
        } else {
            // Setting Typeface.DEFAULT explicitly means that turning the option off replaces an
            // embedded font applied on an earlier call.
            articleLayout.wordLocateText.setTypeface(Typeface.DEFAULT);
        }

        if (whiteSearchIcon) {
            articleLayout.cancelLocateButton.setImageResource(R.drawable.ic_cancel_white_36dp);
            articleLayout.locateButton.setImageResource(R.drawable.ic_search_white_36dp);
        } else {
            articleLayout.cancelLocateButton.setImageResource(R.drawable.ic_cancel_black_36dp);
            articleLayout.locateButton.setImageResource(R.drawable.ic_search_black_36dp);
        }
    }

    /**
     * Themes the header: the path text, the two direction labels, the search field, the header
     * background and shadow, and the button icons. The path text is two units smaller than the
     * setting; fontSize 16, for example, gives 14 sp. The search field uses the full size.
     */
    public void applyHeaderLayout(MainActivity ma, HeaderLayout header) {
        activity = ma;

        loadThemeColors();

        header.pathTextView.setTextSize(settings.fontSize - 2);
        // Takes topTextColor from activity.themeManager rather than from this object, and resolves
        // it through activity.app's resources. It matches the colour used for the direction labels
        // below only when activity.themeManager is this instance.
        header.pathTextView.setTextColor(activity.app.getResources().getColor(activity.themeManager.topTextColor));

        header.dir1Text.setTextColor(activity.getResources().getColor(topTextColor));
        header.dir2Text.setTextColor(activity.getResources().getColor(topTextColor));
        header.updateDirectionUi();

        header.searchEdit.setTextSize(settings.fontSize);

        // The header strip uses the dark primary colour, and the shadow view under it takes the
        // theme's drop-shadow drawable.
        header.searchAndPathLayout.setBackgroundResource(primaryDarkColor);
        header.shadowView.setBackgroundResource(dropShadow);


        // The font choice here comes from settings, which loadThemeColors has just reloaded.
        // applyArticleLayout reads activity.preferences instead.
        if (settings.useEmbeddedFont) {
            header.searchEdit.setTypeface(activity.codeTypeface);
            header.pathTextView.setTypeface(activity.codeTypeface);
        } else {
            header.searchEdit.setTypeface(Typeface.DEFAULT);
            header.pathTextView.setTypeface(Typeface.DEFAULT);
        }

        if (whiteIcons) {
            header.clearButton.setImageResource(R.drawable.ic_backspace_white_36dp);
            header.pathMenuButton.setImageResource(R.drawable.ic_folder_tree_white_36dp);
            header.clearFavHistButton.setImageResource(R.drawable.ic_highlight_remove_white_36dp);
            header.speechButton.setImageResource(R.drawable.ic_volume_up_white_36dp);
            header.closeArticleButton.setImageResource(R.drawable.ic_clear_white_24dp);
            // The full-screen icon reflects header.controller.articleFullScreen at the moment of
            // this call: the exit image while in full screen, the enter image otherwise. This
            // method sets it only once per call. The black branch below makes the same choice.
            if (header.controller.articleFullScreen) {
                header.fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white_36dp);
            } else {
                header.fullScreenButton.setImageResource(R.drawable.ic_fullscreen_white_36dp);
            }

        } else {
            header.clearButton.setImageResource(R.drawable.ic_backspace_black_36dp);
            header.pathMenuButton.setImageResource(R.drawable.ic_folder_tree_black_36dp);
            header.clearFavHistButton.setImageResource(R.drawable.ic_highlight_remove_black_36dp);
            header.speechButton.setImageResource(R.drawable.ic_volume_up_black_36dp);
            header.closeArticleButton.setImageResource(R.drawable.ic_clear_black_24dp);
            if (header.controller.articleFullScreen) {
                header.fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_black_36dp);
            } else {
                header.fullScreenButton.setImageResource(R.drawable.ic_fullscreen_black_36dp);
            }
        }
    }

    /**
     * Themes a list pane: its divider, the empty-state text and the app name label, with both
     * labels in the secondary text colour. The name is two units larger than the setting; fontSize
     * 16, for example, gives 18 sp.
     */
    public void applyListLayout(MainActivity ma, ListLayout list) {
        activity = ma;
        loadThemeColors();

        // A new ColorDrawable is built on each call, separate from the one shared by the side
        // lists in applyMainActivity.
        ColorDrawable dividerDrawable = new ColorDrawable(activity.getResources().getColor(dividerColor));
        list.listView.setDivider(dividerDrawable);
        // Must follow setDivider for the same reason as in applyMainActivity: setDivider
        // overwrites the height, and this puts it back to 1 pixel.
        list.listView.setDividerHeight(1);

        list.emptyText.setTextColor(activity.getResources().getColor(secondaryTextColor));
        list.emptyText.setTextSize(settings.fontSize);
        list.appNameView.setTextColor(activity.getResources().getColor(secondaryTextColor));
        list.appNameView.setTextSize(settings.fontSize + 2);
    }

    /**
     * Themes the settings screen. It does not store sa, so applyHouseBanner still depends on a
     * MainActivity having been themed first.
     */
    public void applySettingsActivity(SettingsActivity sa) {
        // Reloading here means a theme just picked on this screen shows up the next time this
        // method runs.
        loadThemeColors();

        // Same status bar sequence as in applyMainActivity: set the flags first, then make the
        // reflective colour call, ignoring any failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = sa.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            try {
                window.getClass().getMethod("setStatusBarColor", int.class).invoke(window, sa.getResources().getColor(statusBarColor));
            } catch (Exception ex) {
            }
        }

        // All nine option labels take the primary text colour. The title takes the top-bar text
        // colour, since it sits on topLayout, which gets the dark primary colour below.
        sa.optionLabel2.setTextColor(sa.getResources().getColor(primaryTextColor));
        sa.titleText.setTextColor(sa.getResources().getColor(topTextColor));
        sa.optionLabel1.setTextColor(sa.getResources().getColor(primaryTextColor));
        sa.optionLabel3.setTextColor(sa.getResources().getColor(primaryTextColor));
        sa.optionLabel4.setTextColor(sa.getResources().getColor(primaryTextColor));
        sa.optionLabel5.setTextColor(sa.getResources().getColor(primaryTextColor));
        sa.optionLabel6.setTextColor(sa.getResources().getColor(primaryTextColor));
        sa.optionLabel7.setTextColor(sa.getResources().getColor(primaryTextColor));
        sa.optionLabel8.setTextColor(sa.getResources().getColor(primaryTextColor));
        sa.optionLabel9.setTextColor(sa.getResources().getColor(primaryTextColor));

        sa.topLayout.setBackgroundResource(primaryDarkColor);
        sa.contentLayout.setBackgroundResource(primaryColor);
        sa.shadowView.setBackgroundResource(dropShadow);

        // This screen has no menu button, unlike the main screen. Its three navigation icons
        // follow whiteIcons, so they are black only under theme 8.
        if (whiteIcons) {
            sa.homeButton.setImageResource(R.drawable.ic_home_white_36dp);
            sa.backButton.setImageResource(R.drawable.ic_arrow_back_white_36dp);
            sa.forwardButton.setImageResource(R.drawable.ic_arrow_forward_white_36dp);
        } else {
            sa.homeButton.setImageResource(R.drawable.ic_home_black_36dp);
            sa.backButton.setImageResource(R.drawable.ic_arrow_back_black_36dp);
            sa.forwardButton.setImageResource(R.drawable.ic_arrow_forward_black_36dp);
        }
    }

    /**
     * Themes the house banner. Its header takes a random theme's colours on each call, while the content
     * area follows the current theme.
     */
    public void applyHouseBanner(HouseBanner layout) {

        // header colors come from a randomly picked theme
        int nextInt = new Random().nextInt(25) + 1;
        // nextInt(25) yields 0 to 24, so the value above runs from 1 to 25, the same range as
        // theme ids, each equally likely. For example, a draw of 0 gives 1 and the black colours,
        // and a draw of 24 gives 25 and the yellow colours. A new Random is created on every call.
        int primaryDark = R.color.darkblue_primary_dark;
        // Every value from 1 to 25 has a block below, so these starting values are always
        // replaced.
        int topText = R.color.darkblue_top_text;

        // Only the dark primary colour and the top text colour are taken from the randomly drawn
        // theme. The banner sets no icons, so the icon flags play no part.
        if (nextInt == 1) {
            primaryDark = R.color.black_primary_dark;
            topText = R.color.black_top_text;
        }

        if (nextInt == 2) {
            primaryDark = R.color.darkblue_primary_dark;
            topText = R.color.darkblue_top_text;
        }
        if (nextInt == 3) {
            primaryDark = R.color.oldgreen_primary_dark;
            topText = R.color.oldgreen_top_text;
        }
        if (nextInt == 4) {
            primaryDark = R.color.grey_primary_dark;
            topText = R.color.grey_top_text;
        }
        if (nextInt == 5) {
            primaryDark = R.color.oldorange_primary_dark;
            topText = R.color.oldorange_top_text;
        }
        if (nextInt == 6) {
            primaryDark = R.color.oldpink_primary_dark;
            topText = R.color.oldpink_top_text;
        }
        if (nextInt == 7) {
            primaryDark = R.color.darkpurple_primary_dark;
            topText = R.color.darkpurple_top_text;
        }
        // Theme 8 takes part in the draw like any other theme. Its colours are used here even
        // though its icons are black elsewhere.
        if (nextInt == 8) {
            primaryDark = R.color.white_primary_dark;
            topText = R.color.white_top_text;
        }
        if (nextInt == 9) {
            primaryDark = R.color.amber_primary_dark;
            topText = R.color.amber_top_text;
        }
        if (nextInt == 10) {
            primaryDark = R.color.blue_primary_dark;
            topText = R.color.blue_top_text;
        }
        if (nextInt == 11) {
            primaryDark = R.color.bluegrey_primary_dark;
            topText = R.color.bluegrey_top_text;
        }
        if (nextInt == 12) {
            primaryDark = R.color.brown_primary_dark;
            topText = R.color.brown_top_text;
        }
        if (nextInt == 13) {
            primaryDark = R.color.cyan_primary_dark;
            topText = R.color.cyan_top_text;
        }
        if (nextInt == 14) {
            primaryDark = R.color.deeporange_primary_dark;
            topText = R.color.deeporange_top_text;
        }
        if (nextInt == 15) {
            primaryDark = R.color.deeppurple_primary_dark;
            topText = R.color.deeppurple_top_text;
        }
        if (nextInt == 16) {
            primaryDark = R.color.green_primary_dark;
            topText = R.color.green_top_text;
        }
        if (nextInt == 17) {
            primaryDark = R.color.indigo_primary_dark;
            topText = R.color.indigo_top_text;
        }
        if (nextInt == 18) {
            primaryDark = R.color.lightblue_primary_dark;
            topText = R.color.lightblue_top_text;
        }
        if (nextInt == 19) {
            primaryDark = R.color.lightgreen_primary_dark;
            topText = R.color.lightgreen_top_text;
        }
        if (nextInt == 20) {
            primaryDark = R.color.lime_primary_dark;
            topText = R.color.lime_top_text;
        }
        if (nextInt == 21) {
            primaryDark = R.color.pink_primary_dark;
            topText = R.color.pink_top_text;
        }
        if (nextInt == 22) {
            primaryDark = R.color.purple_primary_dark;
            topText = R.color.purple_top_text;
        }
        if (nextInt == 23) {
            primaryDark = R.color.red_primary_dark;
            topText = R.color.red_top_text;
        }
        if (nextInt == 24) {
            primaryDark = R.color.teal_primary_dark;
            topText = R.color.teal_top_text;
        }
        if (nextInt == 25) {
            primaryDark = R.color.yellow_primary_dark;
            topText = R.color.yellow_top_text;
        }

        // The header background takes the colour resource id directly through
        // setBackgroundResource.
        layout.headerView.setBackgroundResource(primaryDark);
        // Resolves topText through the stored activity's resources. This is the only place the
        // method uses that field.
        layout.headerText.setTextColor(activity.getResources().getColor(topText));
        // The content area uses primaryDarkColor as the last loadThemeColors call left it. This
        // method does not reload, so a theme change made since then shows only after another apply
        // call or the constructor has run.
        layout.contentView.setBackgroundResource(primaryDarkColor);

    }
}
