// Stand-in for the support library's DrawerLayout (android.support.v4.widget.DrawerLayout), without
// swiping or animation: children whose layout_gravity is start or end are drawers, shown (VISIBLE, on
// top) while open and GONE while closed. Opening and closing are immediate and reported to the
// listener: state STATE_SETTLING, then opened or closed, then STATE_IDLE.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    private c listener;
    private int lockMode = LOCK_MODE_UNLOCKED;

    /** Stand-in for DrawerListener: a(View, float) slide, a(View) opened, b(View) closed, a(int) state. */
    public interface c {
        void a(View drawer, float offset);

        void a(View drawer);

        void b(View drawer);

        void a(int state);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (side(child) != 0) child.setVisibility(GONE);
    }

    /** Gravity.LEFT or RIGHT for a drawer, 0 for content. */
    private int side(View child) {
        return absolute(((LayoutParams) child.getLayoutParams()).gravity);
    }

    private int absolute(int gravity) {
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
    }

    private View drawer(int gravity) {
        int wanted = absolute(gravity);
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (wanted != 0 && side(child) == wanted) return child;
        }
        return null;
    }

    /** Opens the drawer on that side, unless it is locked closed. */
    public void e(int gravity) {
        View drawer = drawer(gravity);
        if (drawer == null || drawer.getVisibility() == VISIBLE || lockMode == LOCK_MODE_LOCKED_CLOSED) return;
        if (listener != null) listener.a(STATE_SETTLING);
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (listener != null) {
            listener.a(drawer, 1f);
            listener.a(drawer);
            listener.a(STATE_IDLE);
        }
    }

    /** Closes the drawer on that side. */
    public void f(int gravity) {
        close(drawer(gravity));
    }

    /** Closes the drawer that holds this view. */
    public void i(View view) {
        while (view != null && view.getParent() != this) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view != null && side(view) != 0) close(view);
    }

    private void close(View drawer) {
        if (drawer == null || drawer.getVisibility() != VISIBLE) return;
        if (listener != null) listener.a(STATE_SETTLING);
        drawer.setVisibility(GONE);
        if (listener != null) {
            listener.a(drawer, 0f);
            listener.b(drawer);
            listener.a(STATE_IDLE);
        }
    }

    /** Whether the drawer on that side is open. */
    public boolean g(int gravity) {
        View drawer = drawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /** Whether the drawer on that side shows; opening is immediate, so the same as g. */
    public boolean h(int gravity) {
        return g(gravity);
    }

    /** The shadow beside a drawer (a drawable resource); this stand-in draws none. */
    public void a(int resId, int gravity) {
    }

    public void setDrawerShadow(int resId, int gravity) {
    }

    public void setDrawerListener(c drawerListener) {
        listener = drawerListener;
    }

    /** Sets every drawer's lock mode; locking closed closes the open ones. */
    public void setDrawerLockMode(int mode) {
        lockMode = mode;
        if (mode == LOCK_MODE_LOCKED_CLOSED) {
            for (int index = 0; index < getChildCount(); index++) {
                if (side(getChildAt(index)) != 0) close(getChildAt(index));
            }
        }
    }
}
