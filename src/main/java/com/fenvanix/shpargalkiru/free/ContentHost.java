package com.fenvanix.shpargalkiru.free;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The ad bar of the free build. It holds one ViewSwitcher, whose variant (0, 1, 2 or 5) is picked at
 * random, and shows its view in the main screen's ads layout while ads are enabled.
 */
public class ContentHost {

    public MyApplication app;

    public int tabletPadding;
    public int stackPadding;
    public int drawerPadding;

    /**
     * Must not be null, because showView unboxes it.
     */
    Boolean adsEnabled = false;
    ViewSwitcher switcher;
    RelativeLayout adsLayout;

    public ContentHost(MyApplication application) {
        app = application;
        // 4 dp in pixels, for example 6 at density 1.5.
        int padding = Math.round(4 * app.getResources().getDisplayMetrics().density);
        tabletPadding = padding;
        stackPadding = padding;
        drawerPadding = padding;

        int[] variants = {0, 1, 2, 5};
        // Picked once per ContentHost. switcher is never reassigned, so the variant stays fixed.
        switcher = new ViewSwitcher(variants[new Random().nextInt(variants.length)], app, this);
    }

    public void setAdsEnabled(Boolean enabled) {
        adsEnabled = enabled;
        showView();
    }

    public void resume(MainActivity activity, RelativeLayout layout, ThemeManager themeManager) {
        adsLayout = layout;
        applyTheme(themeManager);
        showView();
        switcher.resumeView();
    }

    public void pause() {
        switcher.pauseView();
    }

    /**
     * The main screen is gone: the view leaves its layout so the next screen can take it.
     */
    public void release() {
        pause();
        // With the layout gone, showView below only detaches the view.
        adsLayout = null;
        showView();
    }

    public void onConfigChanged(Configuration newConfig) {
        switcher.refreshView();
    }

    public void applyTheme(ThemeManager themeManager) {
        if (switcher.type == 0) {
            themeManager.applyHouseBanner(switcher.plainView);
        }
    }

    /**
     * The ad was opened, so it is paused while the user is away.
     */
    public void onDragStarted() {
        pause();
    }

    /**
     * The view is always detached first. Repeated calls never add it twice, and with ads off or no
     * layout it ends up detached.
     */
    private void showView() {
        View view = switcher.getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (adsLayout != null && adsEnabled) {
            int padding = switcher.getPadding();
            adsLayout.setPadding(padding, padding, padding, padding);
            adsLayout.addView(view);
        }
    }
}
