// Stand-in for the support library's Transition (android.support.f.m): it records each view under a
// scene root before (a(root, true)) and after (a(root, false)) a change, then a(root) runs one
// animator per view whose values differ and tells its listeners when all have ended. Subclasses
// decide what is recorded and how it animates.
package android.support.f;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public abstract class m implements Cloneable {
    private ArrayList<n> listeners = new ArrayList<>();
    private HashMap<View, Object> startValues = new HashMap<>();
    private HashMap<View, Object> endValues = new HashMap<>();
    private ArrayList<Animator> running = new ArrayList<>();

    /** What is recorded of one view, or null to leave it out. */
    protected abstract Object captureValues(View view);

    /** Animates one view from its start to its end values (either may be null), or null for none. */
    protected abstract Animator createAnimator(ViewGroup sceneRoot, View view, Object start, Object end);

    /** A copy with the same settings and no listeners, values or animators. */
    public m o() {
        try {
            m copy = (m) clone();
            copy.listeners = new ArrayList<>();
            copy.startValues = new HashMap<>();
            copy.endValues = new HashMap<>();
            copy.running = new ArrayList<>();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public m a(n listener) {
        listeners.add(listener);
        return this;
    }

    /** Records the root and every view under it as start (true) or end (false) values. */
    public void a(ViewGroup sceneRoot, boolean start) {
        a(start);
        capture(sceneRoot, start ? startValues : endValues);
    }

    private void capture(View view, HashMap<View, Object> values) {
        Object value = captureValues(view);
        if (value != null) values.put(view, value);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) capture(group.getChildAt(index), values);
        }
    }

    /** Forgets the start (true) or end (false) values. */
    public void a(boolean start) {
        (start ? startValues : endValues).clear();
    }

    /** Starts the animators; with none, it ends at once. */
    public void a(ViewGroup sceneRoot) {
        HashSet<View> views = new HashSet<>(startValues.keySet());
        views.addAll(endValues.keySet());
        for (View view : views) {
            Animator animator = createAnimator(sceneRoot, view, startValues.get(view), endValues.get(view));
            if (animator != null) running.add(animator);
        }
        if (running.isEmpty()) {
            end();
            return;
        }
        for (Animator animator : new ArrayList<>(running)) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (running.remove(animation) && running.isEmpty()) end();
                }
            });
            animator.start();
        }
    }

    private void end() {
        for (n listener : new ArrayList<>(listeners)) listener.a(this);
    }

    /** Pauses the running animators. */
    public void d(ViewGroup sceneRoot) {
        for (Animator animator : running) animator.pause();
    }

    /** Resumes the paused animators. */
    public void e(ViewGroup sceneRoot) {
        for (Animator animator : running) animator.resume();
    }
}
