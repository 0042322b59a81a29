// What the ad networks' banner stand-ins (TabletView, StackView, DrawerView) share: a placeholder in
// the network's colour that loads nothing over the network; each load is reported through the
// ViewSwitcher, and a click opens the "ad" (ViewSwitcher.startDrag).
package com.fenvanix.shpargalkiru.free;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerStandIn {
    public View view;
    /** Set by pause and cleared by resume; a paused banner does not load. */
    boolean paused = false;
    private final ViewSwitcher switcher;
    private final Handler handler = new Handler(Looper.getMainLooper());

    BannerStandIn(ContentHost host, ViewSwitcher viewSwitcher, int colour) {
        switcher = viewSwitcher;
        TextView banner = new TextView(host.app);
        banner.setText("Реклама");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(colour);
        banner.setGravity(Gravity.CENTER);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switcher.startDrag();
            }
        });
        view = banner;
        refresh();
    }

    /** The load ends on the main looper, like a network reply. */
    public void refresh() {
        if (paused)
            return;
        switcher.startLoading();
        handler.post(new Runnable() {
            @Override
            public void run() {
                switcher.stopLoading();
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
