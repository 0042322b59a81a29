/*
 * Builds the settings screen. onCreate binds every control, fills it from a Preferences object and
 * themes the screen before any change listener is attached. After that, each spinner or checkbox
 * change calls savePreferences, which writes all five values back at once. Home and back both
 * finish the activity, and forward stays disabled.
 */
package com.fenvanix.shpargalkiru.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Settings screen: theme, font size, embedded font, article beside the list and widget direction.
 * Every change is saved through Preferences at once; the main screen applies it when it resumes.
 */
public class SettingsActivity extends Activity {

    public MyApplication app;
    /**
     * This screen's own Preferences object, built from the application. The controls are filled
     * from its public fields and write back into them.
     */
    public Preferences preferences;
    public ThemeManager themeManager;

    public TextView titleText;
    public LinearLayout topLayout;
    public LinearLayout contentLayout;
    public View shadowView;
    public ImageButton homeButton;
    public ImageButton backButton;
    public ImageButton forwardButton;
    /**
     * These labels are not used elsewhere in this class. Because they are public fields,
     * applySettingsActivity, which receives the whole activity, can reach them.
     */
    public TextView optionLabel1, optionLabel2, optionLabel3, optionLabel4, optionLabel5, optionLabel6, optionLabel7, optionLabel8, optionLabel9;

    public Spinner themeSpinner;
    public Spinner fontSizeSpinner;
    public Spinner widgetDirectionSpinner;
    public CheckBox embeddedFontCheck;
    public CheckBox nearListCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as in AboutActivity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        // The cast requires the application object to be a MyApplication, and otherwise throws
        // ClassCastException.
        this.app = (MyApplication) getApplicationContext();
        this.preferences = new Preferences(this.app);
        this.themeManager = new ThemeManager(this.preferences);

        this.titleText = (TextView) findViewById(R.id.settings_titleText);
        this.topLayout = (LinearLayout) findViewById(R.id.settings_topLayout);
        this.contentLayout = (LinearLayout) findViewById(R.id.settings_contentLayout);
        this.shadowView = findViewById(R.id.settings_shadowView);
        this.homeButton = (ImageButton) findViewById(R.id.settings_homeButton);
        this.backButton = (ImageButton) findViewById(R.id.settings_backButton);
        this.forwardButton = (ImageButton) findViewById(R.id.settings_forwardButton);
        this.optionLabel1 = (TextView) findViewById(R.id.settings_optionLabel1);
        this.optionLabel2 = (TextView) findViewById(R.id.settings_optionLabel2);
        this.optionLabel3 = (TextView) findViewById(R.id.settings_optionLabel3);
        this.optionLabel4 = (TextView) findViewById(R.id.settings_optionLabel4);
        this.optionLabel5 = (TextView) findViewById(R.id.settings_optionLabel5);
        this.optionLabel6 = (TextView) findViewById(R.id.settings_optionLabel6);
        this.optionLabel7 = (TextView) findViewById(R.id.settings_optionLabel7);
        this.optionLabel8 = (TextView) findViewById(R.id.settings_optionLabel8);
        this.optionLabel9 = (TextView) findViewById(R.id.settings_optionLabel9);
        this.themeSpinner = (Spinner) findViewById(R.id.settings_themeSpinner);
        this.fontSizeSpinner = (Spinner) findViewById(R.id.settings_fontSizeSpinner);
        this.widgetDirectionSpinner = (Spinner) findViewById(R.id.settings_widgetDirectionSpinner);
        this.embeddedFontCheck = (CheckBox) findViewById(R.id.settings_embeddedFontCheck);
        this.nearListCheck = (CheckBox) findViewById(R.id.settings_nearListCheck);

        // Forward has nowhere to go on this screen, so it is drawn at 30% alpha and disabled.
        this.homeButton.setAlpha(1.0f);
        this.homeButton.setEnabled(true);
        this.backButton.setAlpha(1.0f);
        this.backButton.setEnabled(true);
        this.forwardButton.setAlpha(0.3f);
        this.forwardButton.setEnabled(false);
        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        };
        this.homeButton.setOnClickListener(finishListener);
        this.backButton.setOnClickListener(finishListener);

        // Theme ids run from 1 to 25 in the order of the themes array.
        this.themeSpinner.setSelection(this.preferences.themeId - 1);
        // Matches the stored size by parsing each entry as a Float and comparing with equals. For
        // example, an entry "16" selects when the stored value is 16.0f. If no entry matches, the
        // spinner keeps its default position, and if several match, the last one wins.
        String[] fontSizes = getResources().getStringArray(R.array.fontsizes);
        for (int i = 0; i < fontSizes.length; i++) {
            if (Float.valueOf(fontSizes[i]).equals(this.preferences.fontSize)) {
                this.fontSizeSpinner.setSelection(i);
            }
        }
        // The widget direction is stored as the spinner position itself, with no offset.
        this.widgetDirectionSpinner.setSelection(this.preferences.widgetDirection);
        this.embeddedFontCheck.setChecked(this.preferences.useEmbeddedFont);
        this.nearListCheck.setChecked(this.preferences.showArticleNearList);
        // Themes the screen once from the loaded values, before any listener exists.
        this.themeManager.applySettingsActivity(this);

        // Attached only after the initial setSelection and setChecked calls, so filling the
        // controls does not save through these listeners.
        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                savePreferences();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        this.themeSpinner.setOnItemSelectedListener(spinnerListener);
        this.fontSizeSpinner.setOnItemSelectedListener(spinnerListener);
        this.widgetDirectionSpinner.setOnItemSelectedListener(spinnerListener);
        // A change to either checkbox saves all five values, not just the one that changed.
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                savePreferences();
            }
        };
        this.embeddedFontCheck.setOnCheckedChangeListener(checkListener);
        this.nearListCheck.setOnCheckedChangeListener(checkListener);
    }

    /**
     * Stores every control's value, then re-themes this screen so a new theme shows at once.
     */
    void savePreferences() {
        // Reverses the -1 from onCreate, so position 0 stores theme id 1.
        this.preferences.themeId = this.themeSpinner.getSelectedItemPosition() + 1;
        // Parses the selected entry back into a float. Every entry in the array must therefore be
        // numeric, or Float.valueOf throws NumberFormatException.
        this.preferences.fontSize = Float.valueOf((String) this.fontSizeSpinner.getSelectedItem());
        this.preferences.widgetDirection = this.widgetDirectionSpinner.getSelectedItemPosition();
        this.preferences.useEmbeddedFont = this.embeddedFontCheck.isChecked();
        this.preferences.showArticleNearList = this.nearListCheck.isChecked();
        // The fields are set first, then written in one call, and only then is the screen
        // re-themed, so applySettingsActivity runs after the new values are stored.
        this.preferences.savePreferences();
        this.themeManager.applySettingsActivity(this);
    }
}
