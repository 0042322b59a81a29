package com.fenvanix.shpargalkiru.free;

/**
 * Keeps the favorites marks of the free build current: on each resume of the main screen every
 * page reloads its bookmarks.
 */
public class BookmarkManager {

    /**
     * Only sets the adapter's flag; app is not read here.
     */
    public void refresh(MainActivity activity, MyApplication app) {
        activity.pagerAdapter.setFavoritesRefreshRequired();
    }
}
