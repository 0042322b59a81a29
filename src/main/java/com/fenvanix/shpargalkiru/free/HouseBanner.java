package com.fenvanix.shpargalkiru.free;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The house banner of the free build (ViewSwitcher variant 0). ThemeManager.applyHouseBanner colours
 * its header and content. Tapping it opens the market page of the full version.
 */
public class HouseBanner {

    public View view;
    public View headerView;
    public TextView headerText;
    public View contentView;

    public HouseBanner(final ContentHost host) {
        // Inflated with no parent, so no layout params come from a root. ContentHost.showView
        // attaches it to the ads layout later.
        view = LayoutInflater.from(host.app).inflate(R.layout.layout_banner, null, false);
        headerView = view.findViewById(R.id.banner_headerLayout);
        headerText = (TextView) view.findViewById(R.id.banner_headerText);
        contentView = view.findViewById(R.id.banner_contentLayout);

        // The whole banner is the tap target, not only its header or content.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + host.app.getString(R.string.linktofull)));
                // Started from the application context, so it needs a task of its own.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                host.app.startActivity(marketIntent);
            }
        });
    }
}
