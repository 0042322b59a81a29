/*
 * Fills a drawer ListView with the menu entries and turns taps into navigation. reloadMenu
 * rebuilds the shared items list and records each entry's row in a position field.
 * MenuAdapter.getView and the click listener both compare a row against those fields to pick an
 * icon or an action. The constructor wires the adapter and listener and then runs reloadMenu once;
 * calling it again refreshes the rows in place.
 */
package com.fenvanix.shpargalkiru.free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SideMenu {
    private MyApplication app;
    private MainActivity activity;
    DrawerLayout drawer;
    ListView listView;

    /**
     * The adapter is built on this same list and keeps it, so reloadMenu must change it in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    ArrayList<String> items;
    MenuAdapter adapter;

    /**
     * Each field holds the row index of one menu entry, or -1 when that entry is not in the menu.
     * Rows start at 0, so -1 never matches a drawn or tapped row.
     */
    Integer firstItemPosition   = -1;
    Integer secondItemPosition  = -1;
    Integer linkPosition        = -1;
    Integer thirdItemPosition   = -1;
    Integer favoritesPosition   = -1;
    Integer historyPosition     = -1;
    Integer fourthItemPosition  = -1;
    Integer fifthItemPosition   = -1;
    Integer sixthItemPosition   = -1;
    Integer settingsPosition    = -1;
    Integer seventhItemPosition = -1;
    Integer eighthItemPosition  = -1;
    Integer ninthItemPosition   = -1;
    Integer aboutPosition       = -1;


    public SideMenu(MainActivity act, MyApplication application, DrawerLayout drawerLayout, ListView list) {
        app = application;
        drawer = drawerLayout;
        listView = list;
        activity = act;

        items = new ArrayList<String>();
        drawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        adapter = new MenuAdapter(app, R.layout.side_menu_list_item, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuItemClickListener());
        reloadMenu();
    }


    /**
     * Builds four rows in this order: favorites 0, history 1, settings 2, about 3. The index is
     * raised before each add, so every stored position equals that item's index in items. The
     * positions are cleared first so entries left out this time keep -1.
     */
    public void reloadMenu() {
        Integer index = -1;

        firstItemPosition   = -1;
        secondItemPosition  = -1;
        linkPosition        = -1;
        thirdItemPosition   = -1;
        favoritesPosition   = -1;
        historyPosition     = -1;
        fourthItemPosition  = -1;
        fifthItemPosition   = -1;
        sixthItemPosition   = -1;
        settingsPosition    = -1;
        seventhItemPosition = -1;
        eighthItemPosition  = -1;
        ninthItemPosition   = -1;
        aboutPosition       = -1;

        items.clear();

        index += 1;
        items.add(app.getString(R.string.favorites));
        favoritesPosition = index;

        index += 1;
        items.add(app.getString(R.string.history));
        historyPosition = index;

        index += 1;
        items.add(app.getString(R.string.settings));
        settingsPosition = index;

        index += 1;
        items.add(app.getString(R.string.information));
        aboutPosition = index;

        // Tells the ListView to redraw from the updated items.
        adapter.notifyDataSetChanged();
    }


    public class MenuAdapter extends ArrayAdapter<String> {

        public MenuAdapter(Context context, int layoutId, ArrayList<String> list) {
            super(context, layoutId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.side_menu_list_item, parent, false);

            TextView rowLabel  = (TextView) rowView.findViewById(R.id.row_rowlabel);
            rowLabel.setText(items.get(position));
            rowLabel.setTextColor(activity.getResources().getColor(activity.themeManager.topTextColor));
            rowLabel.setTextSize(activity.preferences.fontSize);

            if (position == linkPosition) {
                // The white icon set goes with whiteMenuIcons being true and the black set with
                // false; every icon branch follows this same rule.
                rowLabel.setCompoundDrawablesWithIntrinsicBounds(activity.themeManager.whiteMenuIcons ? R.drawable.ic_clear_white_24dp : R.drawable.ic_clear_black_24dp, 0, 0, 0);
            }
            if (position == favoritesPosition) {
                rowLabel.setCompoundDrawablesWithIntrinsicBounds(activity.themeManager.whiteMenuIcons ? R.drawable.ic_favorite_list_white_24dp : R.drawable.ic_favorite_list_black_24dp, 0, 0, 0);
            }
            if (position == historyPosition) {
                rowLabel.setCompoundDrawablesWithIntrinsicBounds(activity.themeManager.whiteMenuIcons ? R.drawable.ic_history_white_24dp : R.drawable.ic_history_black_24dp, 0, 0, 0);
            }
            if (position == settingsPosition) {
                rowLabel.setCompoundDrawablesWithIntrinsicBounds(activity.themeManager.whiteMenuIcons ? R.drawable.ic_settings_white_24dp : R.drawable.ic_settings_black_24dp, 0, 0, 0);
            }
            if (position == aboutPosition) {
                rowLabel.setCompoundDrawablesWithIntrinsicBounds(activity.themeManager.whiteMenuIcons ? R.drawable.ic_info_outline_white_24dp : R.drawable.ic_info_outline_black_24dp, 0, 0, 0);
            }

            // 16 is in pixels, the unit setCompoundDrawablePadding takes.
            rowLabel.setCompoundDrawablePadding(16);

            return rowView;
        }

    }


    private class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The drawer closes on every tap. The positions are distinct, so at most one branch
            // below runs.
            drawer.closeDrawer(listView);

            if (position == linkPosition) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + app.getString(R.string.linktofull)));
                activity.startActivity(marketIntent);
            }

            if (position == favoritesPosition) {
                activity.showFavoritesPage();
            }

            if (position == historyPosition) {
                activity.showHistoryPage();
            }

            if (position == settingsPosition) {
                Intent intent = new Intent(app, SettingsActivity.class);
                // Settings and About both use request code 0, so their results cannot be told
                // apart by code.
                activity.startActivityForResult(intent, 0);
            }

            if (position == aboutPosition) {
                Intent intent = new Intent(app, AboutActivity.class);
                activity.startActivityForResult(intent, 0);
            }
        }
    }


}
