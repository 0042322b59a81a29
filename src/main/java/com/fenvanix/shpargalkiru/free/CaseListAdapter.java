/*
 * Renders each row of a list that a ListLayout owns. The row count comes from the data list given
 * to the constructor, but the text, selection background and structure marker are read from the
 * ListLayout's names, ids and selectedPosition at the same position, so those lists must have an
 * entry at every position. Font, size and colors come from the activity's preferences and theme.
 */
package com.fenvanix.shpargalkiru.free;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CaseListAdapter extends ArrayAdapter<String> {

    MyApplication app;
    ListLayout listLayout;
    MainActivity activity;

    public CaseListAdapter(MyApplication newApp, MainActivity parentActivity, ListLayout newListLayout, int layoutResourceId, ArrayList<String> data) {

        super(newApp, layoutResourceId, data);

        listLayout = newListLayout;
        app = newApp;
        activity = parentActivity;

    }

    /**
     * A recycled row keeps whatever was set on it before, so every property is set again on each
     * call, including clearing the trailing icon.
     */
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.row, parent, false);
        }
        TextView tv = (TextView) row.findViewById(R.id.row_rowlabel);
        tv.setText(listLayout.names.get(position));

        tv.setTextSize(activity.preferences.fontSize);

        tv.setBackgroundResource((position == listLayout.selectedPosition) ? activity.themeManager.listBackgroundSelected : activity.themeManager.listBackground);

        if (activity.preferences.useEmbeddedFont) tv.setTypeface(activity.codeTypeface);
        else tv.setTypeface(Typeface.DEFAULT);

        tv.setTextColor(app.getResources().getColor(activity.themeManager.primaryTextColor));
        // Padding equals the font size, or half of it above 30: size 18 gives 18, size 40 gives
        // 20.
        Integer lP = Math.round(activity.preferences.fontSize);
        if (activity.preferences.fontSize > 30) lP = Math.round(activity.preferences.fontSize / 2);
        tv.setPadding(lP, lP, lP, lP);

        // Ids above 100000000 mark structure entries, which get a chevron on the right; every
        // other row has its icons cleared.
        if (listLayout.ids.get(position) > 100000000) { //структура
            tv.setCompoundDrawablesWithIntrinsicBounds(0,0,(activity.themeManager.whiteIcons ? R.drawable.ic_chevron_right_white_24dp : R.drawable.ic_chevron_right_black_24dp),0);
            tv.setCompoundDrawablePadding(3);
        }
        else tv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

        return row;
    }

}
