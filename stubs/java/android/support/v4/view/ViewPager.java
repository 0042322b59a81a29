// Stand-in for the support library's ViewPager (android.support.v4.view.ViewPager), without swiping:
// it holds the views of its adapter's pages (each from its fragment's onCreateView) and shows only
// the current one. setCurrentItem moves to a page and tells the listeners; the adapter's c() has it
// re-show the adapter's pages.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewPager extends FrameLayout {
    private l adapter;
    private int current;
    private HashMap<Fragment, View> views = new HashMap<>();
    private final ArrayList<i> listeners = new ArrayList<>();

    /** Stand-in for SimpleOnPageChangeListener: a(int) is told the page that became current. */
    public static class i {
        public void a(int position) {
        }
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(l pagerAdapter) {
        adapter = pagerAdapter;
        current = 0;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (adapter == pagerAdapter) populate();
            }
        });
        populate();
    }

    public void a(i listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int item) {
        current = Math.max(0, Math.min(item, adapter.b() - 1));
        populate();
        for (i listener : new ArrayList<>(listeners)) listener.a(current);
    }

    /**
     * A shown fragment keeps its view if a(Object) places it where the adapter still has it; the
     * others' views are removed, and each page without a view gets one.
     */
    private void populate() {
        int count = adapter.b();
        HashMap<Fragment, View> kept = new HashMap<>();
        for (Map.Entry<Fragment, View> page : views.entrySet()) {
            int position = adapter.a(page.getKey());
            if (position != l.POSITION_NONE && position >= 0 && position < count && adapter.a(position) == page.getKey()) {
                kept.put(page.getKey(), page.getValue());
            } else if (page.getValue() != null) {
                removeView(page.getValue());
            }
        }
        views = kept;
        current = Math.max(0, Math.min(current, count - 1));
        for (int position = 0; position < count; position++) {
            Fragment fragment = adapter.a(position);
            if (!views.containsKey(fragment)) {
                View view = fragment.onCreateView(LayoutInflater.from(getContext()), this, null);
                views.put(fragment, view);
                if (view != null) addView(view);
            }
            View view = views.get(fragment);
            if (view != null) view.setVisibility(position == current ? VISIBLE : GONE);
        }
    }
}
