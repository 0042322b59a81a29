/*
 * Holds one view object chosen by a numeric type and passes view, padding, refresh, pause and
 * resume requests to it. It also keeps drag and loading flags along with their start times. Types
 * 1, 2 and 5 each build a different view object that also receives this switcher; type 0 builds
 * one that receives only the host; any other type builds nothing. The drag and loading methods
 * only set fields here, and startDrag also notifies the host.
 */
package com.fenvanix.shpargalkiru.free;

import android.view.View;

public class ViewSwitcher {
    MyApplication app;
    ContentHost listener;
    Integer type;

    Boolean swiped    = false;
    Boolean expanded  = false;
    Boolean reset     = false;
    Boolean scrolled  = false;
    Boolean highlighted=false;
    Boolean loading   = false;

    Double scale = 0.0;

    Long loadStartTime = 0L;
    Long dragStartTime = 0L;
    Long scrollStartTime = 0L;

    TabletView tabletView;
    StackView stackView;
    HouseBanner plainView;
    DrawerView drawerView;

    public ViewSwitcher(Integer viewType, MyApplication application, ContentHost viewListener) {
        app = application;
        type = viewType;
        listener = viewListener;

        expanded  = false;
        reset     = false;
        loading   = false;
        scrolled  = false;
        highlighted=false;
        loadStartTime = 0L;
        dragStartTime = 0L;
        scrollStartTime = 0L;

        if (type == 0) {
            plainView = new HouseBanner(listener);
        }

        if (type == 1) {
            tabletView = new TabletView(listener, this);
        }

        if (type == 2) {
            stackView = new StackView(listener, this);
        }

        if (type == 5) {
            drawerView = new DrawerView(listener, this);
        }
    }


    /**
     * Type 0 and unknown types get 0; types 1, 2 and 5 take their matching padding from the host.
     */
    public int getPadding() {
        Integer padding = 0;

        if (type == 0) {
        }

        if (type == 1) {
            padding = listener.tabletPadding;
        }

        if (type == 2) {
            padding = listener.stackPadding;
        }

        if (type == 5) {
            padding = listener.drawerPadding;
        }

        return padding;
    }


    /**
     * Returns null for any type other than 0, 1, 2 or 5, so callers get no view for those types.
     */
    public View getView() {

        if (type == 0) {
            return plainView.view;
        }

        if (type == 1) {
            return tabletView.view;
        }

        if (type == 2) {
            return stackView.view;
        }

        if (type == 5) {
            return drawerView.view;
        }

        return null;
    }


    /**
     * Type 0 is not passed on here, nor in pauseView or resumeView, so its view object gets no
     * refresh or lifecycle calls from this class.
     */
    public void refreshView() {
        if (type == 1) {
            tabletView.refresh();
        }

        if (type == 2) {
            stackView.refresh();
        }

        if (type == 5) {
            drawerView.refresh();
        }
    }


    /**
     * Records the drag's start in scrollStartTime; finishDrag records its end in dragStartTime.
     */
    public void startDrag() {
        expanded  = true;
        scrolled  = false;
        highlighted=false;
        scrollStartTime = System.currentTimeMillis();
        listener.onDragStarted();
    }


    public void cancelDrag() {
        expanded  = false;
        highlighted=false;
    }


    /**
     * Unlike cancelDrag, this also sets reset and highlighted.
     */
    public void finishDrag() {
        expanded  = false;
        reset     = true;
        highlighted=true;
        dragStartTime = System.currentTimeMillis();
    }


    public void startLoading() {
        loading   = true;
        scrolled  = true;
        loadStartTime = System.currentTimeMillis();
    }


    /**
     * Clearing loadStartTime keeps it at 0 whenever no load is running.
     */
    public void stopLoading() {
        loading   = false;
        loadStartTime = 0L;
    }


    public void pauseView() {
        if (type == 1) {
            tabletView.pause();
        }

        if (type == 2) {
            stackView.pause();
        }

        if (type == 5) {
            drawerView.pause();
        }
    }


    public void resumeView() {
        if (type == 1) {
            tabletView.resume();
        }

        if (type == 2) {
            stackView.resume();
        }

        if (type == 5) {
            drawerView.resume();
        }
    }

}
