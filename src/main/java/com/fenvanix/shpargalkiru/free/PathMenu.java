/*
 * Shows, in the right-hand drawer, the path from the root structure to the item on the current
 * page, and opens pages when a row in it is tapped. refreshList rebuilds four parallel lists
 * (labels, ids, isNavigable and isCurrent) from database cursors, and MenuAdapter draws each row
 * from those lists by position. The drawer listener rebuilds the list through the activity's
 * rightMenuController as the drawer starts to settle while not open. ItemClickHandler turns a tap
 * into a call on the activity's pagerAdapter. updateDrawerLockMode decides whether the drawer may
 * be opened for the page on show.
 */
package com.fenvanix.shpargalkiru.free;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class PathMenu {

    private MyApplication app;

    DrawerLayout drawerLayout;
    ListView listView;

    MenuAdapter adapter;

    /**
     * The four lists stay index-aligned: refreshList inserts at index 0 in all four together, and
     * the adapter and click handler read all four by the same position.
     */
    ArrayList<String> labels;
    ArrayList<Integer> ids;
    ArrayList<Boolean> isNavigable, isCurrent;

    private MainActivity activity;

    public PathMenu(MainActivity parentActivity, MyApplication newApp, DrawerLayout newDrawerLayout, ListView newListView) {

        app = newApp;
        drawerLayout = newDrawerLayout;
        listView = newListView;
        activity = parentActivity;

        labels = new ArrayList<String>();
        ids = new ArrayList<Integer>();
        isNavigable = new ArrayList<Boolean>();
        isCurrent = new ArrayList<Boolean>();

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.END);//устанавливаем тень с правой стороны

        // The adapter is built on the labels list itself, so refilling labels and then calling
        // notifyDataSetChanged is what changes the shown rows.
        adapter = new MenuAdapter (app, R.layout.side_menu_list_item, labels);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ItemClickHandler());

        drawerLayout.setDrawerListener(new DrawerListener());

    }

    public class DrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerStateChanged(int i) {
            // Runs when the drawer begins to animate while it is not yet reported open, so the
            // path is rebuilt before it slides into view.
            if (i == DrawerLayout.STATE_SETTLING && (!drawerLayout.isDrawerOpen(Gravity.END))) {
                activity.rightMenuController.refreshList();
            }
        }

        @Override
        public void onDrawerOpened(View view) {
        }

        @Override
        public void onDrawerClosed(View view) {
        }

        @Override
        public void onDrawerSlide(View view, float v) {
        }

    }

    private class ItemClickHandler implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Integer currentId = ids.get(position);
            Boolean isNav = isNavigable.get(position);

            drawerLayout.closeDrawer(listView);
            // Tapping the row of the item already shown does nothing beyond closing the drawer.
            if (!isCurrent.get(position)) {
                // Structure rows hold their raw database id, so the 100000000 offset is added back
                // to open them as a type 0 structure page. The non-navigable row opens as type 3
                // with its id unchanged. Either way the new page goes after the current position,
                // and addLayout discards the pages ahead of it.
                if (isNav) {
                    // Row 0 is the root entry whenever the path has a parent, and tapping it
                    // returns to the first page instead of opening a new one.
                    if (position == 0) {
                        activity.pagerAdapter.goHome("");
                    }
                    else activity.pagerAdapter.addLayout(0, currentId + 100000000, labels.get(position), "", activity.pagerAdapter.currentPosition, 0);
                }
                else activity.pagerAdapter.addLayout(3, currentId, labels.get(position), "", activity.pagerAdapter.currentPosition, 0);
            }
        }
    }

    // подгоняем параметры
    public class MenuAdapter extends ArrayAdapter<String> {

        public MenuAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
            super(context, layoutResourceId, data);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {

            row = activity.getLayoutInflater().inflate(R.layout.side_menu_list_item, parent, false);
            TextView tv = (TextView) row.findViewById(R.id.row_rowlabel);
            tv.setText(labels.get(position));

            tv.setTextSize(activity.preferences.fontSize);

            int bg;
            if (isCurrent.get(position)) {
                tv.setTextColor(activity.getResources().getColor(activity.themeManager.topTextColor));
                bg = activity.themeManager.rowSelectedBackground;
            } else {
                tv.setTextColor(activity.getResources().getColor(activity.themeManager.topTextColor));
                bg = activity.themeManager.listBackground2;
            }
            tv.setBackgroundResource(bg);

            if (activity.preferences.useEmbeddedFont) tv.setTypeface(activity.codeTypeface);
            else tv.setTypeface(Typeface.DEFAULT);

            // Navigable rows get a trailing icon: the search icon on row 0 and a chevron on the
            // rest. Other rows have their icons cleared.
            if (isNavigable.get(position)) {

                int drawable;

                if (position == 0) drawable = activity.themeManager.whiteIcons ? R.drawable.ic_search_white_24dp : R.drawable.ic_search_black_24dp;
                else drawable = activity.themeManager.whiteIcons ? R.drawable.ic_chevron_right_white_24dp : R.drawable.ic_chevron_right_black_24dp;

                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
                tv.setCompoundDrawablePadding(4);

            }
            else tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            return row;
        }

    }

    /**
     * Builds the path bottom-up. The current item goes in first, then each parent is inserted in
     * front of it, and the root entry is added last, so index 0 ends up as the root and the last
     * index as the current item. The lists are emptied and the adapter notified first, so an id of
     * -1 or 0, or a failed lookup, leaves an empty or partial path rather than the old one.
     * Example: article 57 under structure 12, whose parent is the root 3, gives isNavigable [true,
     * true, false] and isCurrent [false, false, true].
     */
    public void refreshList() {
        Integer curId = activity.pagerAdapter.getCurrentID();

        labels.clear();
        ids.clear();
        isNavigable.clear();
        isCurrent.clear();
        adapter.notifyDataSetChanged();

        if (!curId.equals(-1) && !curId.equals(0)) {

            Integer parentId = 0;
            Cursor cc;

            // Current ids above 100000000 are structure pages, and subtracting the offset gives
            // the structure's database id.
            if (curId > 100000000) { //структура
                cc = app.database.getStructureInfo(curId - 100000000);
                if (cc == null) return;
                if (!cc.moveToFirst()) { cc.close(); return; }
                int ccParentIdColumn = cc.getColumnIndex("parentid");
                int ccIdColumn = cc.getColumnIndex("_id");
                int ccNameColumn = cc.getColumnIndex("casename");

                parentId = cc.getInt(ccParentIdColumn);
                labels.add(0, cc.getString(ccNameColumn));
                ids.add(0, cc.getInt(ccIdColumn));
                isNavigable.add(0, true);
                isCurrent.add(0, true);

                cc.close();
            }
            else { //конкр статья
                cc = app.database.queryArticle(curId, app);
                if (cc == null) return;
                if (!cc.moveToFirst()) { cc.close(); return; }
                int ccCaseWordColumn = cc.getColumnIndex("caseword");
                // Schemas without parentid hold the direction in its place, as ArticleEntry reads it.
                int ccParentIdColumn = cc.getColumnIndex(cc.getColumnIndex("parentid") > -1 ? "parentid" : "direction");
                int ccIdColumn = cc.getColumnIndex("_id");

                parentId = cc.getInt(ccParentIdColumn);
                labels.add(0, cc.getString(ccCaseWordColumn));
                ids.add(0, cc.getInt(ccIdColumn));
                isNavigable.add(0, false);
                isCurrent.add(0, true);

                cc.close();
            }

            // A parent id of 0 ends the path at the current item alone, without a root entry.
            if (parentId.equals(0)) { adapter.notifyDataSetChanged(); return; }

            Integer rootStructureId = app.database.getRootStructureId();

            // The walk stops only when a parent id equals the root structure's id or a lookup
            // yields no row. The root is not read here; it is added below under the app's short
            // name.
            while (!parentId.equals(rootStructureId)) {
                cc = app.database.getStructureInfo(parentId);
                if (cc == null) { adapter.notifyDataSetChanged(); return; }
                if (!cc.moveToFirst()) { cc.close(); adapter.notifyDataSetChanged(); return; }

                int ccNameColumn = cc.getColumnIndex("casename");
                int ccParentIdColumn = cc.getColumnIndex("parentid");
                int ccIdColumn = cc.getColumnIndex("_id");

                parentId = cc.getInt(ccParentIdColumn);

                labels.add(0, cc.getString(ccNameColumn));
                ids.add(0, cc.getInt(ccIdColumn));
                isNavigable.add(0, true);
                isCurrent.add(0, false);

                cc.close();

            }

            labels.add(0, activity.getString(R.string.shortname));
            ids.add(0, rootStructureId);
            isNavigable.add(0, true);
            isCurrent.add(0, false);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Outside reference mode the drawer is always locked shut. On page 0 it opens only while that
     * page has an article pane that is not GONE. On later pages, type 0 always allows it. With the
     * article beside the list, types 1 and 2 allow it only when they hold an article pane; with
     * the list above, only type 3 does.
     */
    public void updateDrawerLockMode() {
        if (!app.isReference) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        else {
            if (activity.pagerAdapter.currentPosition.equals(0)) { //показывается список в левом меню
                if (activity.pagerAdapter.fragments.get(0).articleLayout == null || activity.pagerAdapter.fragments.get(0).articleLayout.getVisibility() == View.GONE) //форма со словами открыта на весь экран - левое меню надо заблокировать
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                else drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                return;
            } else { //не на левом меню
                Integer type = activity.pagerAdapter.fragments.get(activity.pagerAdapter.currentPosition).layoutType;
                if (type.equals(0)) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                else if (activity.preferences.showArticleNearList) { //двух-панельный - список около
                    if ((type.equals(1) || type.equals(2)) && activity.pagerAdapter.fragments.get(activity.pagerAdapter.currentPosition).articleLayout != null)
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    else drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); //список на весь экран
                } else { // двух-панельный - список над
                    if (type.equals(3)) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    else drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        }
    }

}
