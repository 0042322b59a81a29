package android.support.f;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Starts one transition per scene root on that root's next pre-draw pass. Running transitions are
 * tracked per thread in a weakly held map.
 */
public class o {
    private static m b = new b();
    private static ThreadLocal<WeakReference<android.support.v4.f.a<ViewGroup, ArrayList<m>>>> c = new ThreadLocal<>();
    /**
     * Roots that are waiting for their pre-draw pass. Line 97 skips a root already listed, so a
     * second request before that pass is dropped.
     */
    static ArrayList<ViewGroup> a = new ArrayList<>();

    private static class a implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
        m a;
        ViewGroup b;

        a(m transition, ViewGroup sceneRoot) {
            this.a = transition;
            this.b = sceneRoot;
        }

        /**
         * Unregisters both callbacks, so whichever fires first fires only once.
         */
        private void a() {
            this.b.getViewTreeObserver().removeOnPreDrawListener(this);
            this.b.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // On detach, o() is called on every running transition of the root, then a(true) on
            // this one, and it never starts.
            a();
            o.a.remove(this.b);
            ArrayList<m> runningTransitions = (ArrayList) o.a().get(this.b);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                Iterator<m> iterator = runningTransitions.iterator();
                while (iterator.hasNext()) {
                    iterator.next().e(this.b);
                }
            }
            this.a.a(true);
        }

        @Override
        public boolean onPreDraw() {
            a();
            // The root is missing from the list if a detach already took it out. In that case the
            // transition is not started.
            if (!o.a.remove(this.b)) {
                return true;
            }
            final android.support.v4.f.a<ViewGroup, ArrayList<m>> runningTransitions = o.a();
            ArrayList<m> currentTransitions = (ArrayList) runningTransitions.get(this.b);
            ArrayList<m> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<>();
                runningTransitions.put(this.b, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // The snapshot is taken before the new transition is added, so e() reaches only
                // the earlier ones. Iterating the copy also protects against the end callback at
                // 65 removing entries.
                previousRunningTransitions = new ArrayList<>(currentTransitions);
            }
            currentTransitions.add(this.a);
            this.a.a(new n() {
                @Override
                public void a(m transition) {
                    ((ArrayList) runningTransitions.get(a.this.b)).remove(transition);
                }
            });
            this.a.a(this.b, false);
            if (previousRunningTransitions != null) {
                Iterator<m> iterator = previousRunningTransitions.iterator();
                while (iterator.hasNext()) {
                    iterator.next().e(this.b);
                }
            }
            this.a.a(this.b);
            return true;
        }
    }

    /**
     * The map is weakly held per thread. If it was collected, a new empty map replaces it and
     * earlier running lists are lost.
     */
    static android.support.v4.f.a<ViewGroup, ArrayList<m>> a() {
        WeakReference<android.support.v4.f.a<ViewGroup, ArrayList<m>>> runningTransitions = c.get();
        if (runningTransitions != null) {
            android.support.v4.f.a<ViewGroup, ArrayList<m>> map = runningTransitions.get();
            if (map != null) {
                return map;
            }
        }
        android.support.v4.f.a<ViewGroup, ArrayList<m>> map = new android.support.v4.f.a<>();
        c.set(new WeakReference<>(map));
        return map;
    }

    public static void a(ViewGroup sceneRoot, m transition) {
        if (!a.contains(sceneRoot) && android.support.v4.view.r.w(sceneRoot)) {
            a.add(sceneRoot);
            if (transition == null) {
                transition = b;
            }
            // From here on only the object returned by o() is used, never the caller's instance or
            // the shared default.
            transition = transition.o();
            c(sceneRoot, transition);
            // c() runs before the scene reset, and the listener is registered only after both.
            l.a(sceneRoot, null);
            b(sceneRoot, transition);
        }
    }

    private static void b(ViewGroup sceneRoot, m transition) {
        if (transition != null && sceneRoot != null) {
            a listener = new a(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    private static void c(ViewGroup sceneRoot, m transition) {
        ArrayList<m> runningTransitions = (ArrayList) a().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            Iterator<m> iterator = runningTransitions.iterator();
            while (iterator.hasNext()) {
                iterator.next().d(sceneRoot);
            }
        }
        if (transition != null) {
            transition.a(sceneRoot, true);
        }
        l scene = l.a(sceneRoot);
        if (scene != null) {
            scene.a();
        }
    }
}
