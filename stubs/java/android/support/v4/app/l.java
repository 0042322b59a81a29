// Stand-in for the support library's FragmentPagerAdapter (android.support.v4.app.l): a(int) the
// page's fragment, b() the page count, a(Object) where a shown fragment now sits (POSITION_NONE: drop
// it); c() makes the pagers showing it re-show its pages.
package android.support.v4.app;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class l {
    public static final int POSITION_NONE = -2;
    private final DataSetObservable observers = new DataSetObservable();

    public l(i fm) {
    }

    public abstract Fragment a(int position);

    public abstract int b();

    public abstract int a(Object fragment);

    public void c() {
        observers.notifyChanged();
    }

    /** ViewPager.setAdapter registers here to hear c(). */
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }
}
