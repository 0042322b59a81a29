// Stand-in for the support library's Scene (android.support.f.l): the scene current on a scene root,
// whose exit action a() runs while it is still current there.
package android.support.f;

import android.view.ViewGroup;

import java.util.WeakHashMap;

public class l {
    private static final WeakHashMap<ViewGroup, l> current = new WeakHashMap<>();
    private final ViewGroup sceneRoot;
    private final Runnable exitAction;

    public l(ViewGroup sceneRoot, Runnable exitAction) {
        this.sceneRoot = sceneRoot;
        this.exitAction = exitAction;
    }

    /** The scene current on that root, or null. */
    public static l a(ViewGroup sceneRoot) {
        return current.get(sceneRoot);
    }

    /** Makes the scene current on that root (null: none). */
    public static void a(ViewGroup sceneRoot, l scene) {
        current.put(sceneRoot, scene);
    }

    public void a() {
        if (current.get(sceneRoot) == this && exitAction != null) exitAction.run();
    }
}
