/*
 * Shows the about screen without a title bar and wires its buttons. Home and back both close the
 * activity. Forward is dimmed and disabled. The privacy-policy button opens a web page through a
 * view intent.
 */
package com.fenvanix.shpargalkiru.free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

public class AboutActivity extends Activity {

    public AboutActivity activity;
    public MyApplication app;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton homeButton;
    public Button privacyPolicyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        this.activity = this;
        // The cast only works if the application class declared for the app is MyApplication;
        // otherwise it throws ClassCastException at startup of this screen.
        this.app = (MyApplication) getApplicationContext();
        this.homeButton = (ImageButton) findViewById(R.id.about_homeButton);
        this.backButton = (ImageButton) findViewById(R.id.about_backButton);
        this.forwardButton = (ImageButton) findViewById(R.id.about_forwardButton);
        this.privacyPolicyButton = (Button) findViewById(R.id.about_priv_pol_button);
        // Setting alpha and enabled state explicitly makes the look match the state, whatever the
        // layout declares.
        this.homeButton.setAlpha(1.0f);
        this.homeButton.setEnabled(true);
        this.backButton.setAlpha(1.0f);
        this.backButton.setEnabled(true);
        // Forward gets no click listener; at 30% opacity and disabled it shows as unavailable.
        this.forwardButton.setAlpha(0.3f);
        this.forwardButton.setEnabled(false);
        this.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home and back do the same thing here: finishing returns to whichever activity
                // started this one.
                AboutActivity.this.finish();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        this.privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an http URI is handled by whatever browser the system picks.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("http://developer.example/privacy-policy/"));
                AboutActivity.this.startActivity(browserIntent);
            }
        });
    }
}
