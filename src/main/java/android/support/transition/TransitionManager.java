/*
 * Runs a delayed transition on a view group. beginDelayedTransition marks the root as pending,
 * pauses the transitions already running on it, captures start values into a clone of the
 * transition, exits the current scene and registers a MultiListener. At the root's next pre-draw
 * pass the listener captures end values, resumes the earlier transitions and plays the clone. If
 * the root detaches first, the listener resumes those transitions and discards the clone's values.
 * Running transitions are kept per thread in a map held by a weak reference, and the pending list
 * is static state shared by every call.
 */
package android.support.transition;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class TransitionManager {
    /**
     * Used when beginDelayedTransition gets null. It is cloned before use, so this instance itself
     * never captures values or plays.
     */
    private static Transition sDefaultTransition = new AutoTransition();
    /**
     * Holds one map per thread, reached only through getRunningTransitions. A root's list gains an
     * entry in onPreDraw, and each transition removes itself from that list when it ends.
     */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> sRunningTransitions = new ThreadLocal<>();
    /**
     * Roots that are waiting for their pre-draw pass. beginDelayedTransition skips a root already
     * listed, so a second request before that pass is dropped.
     */
    static ArrayList<ViewGroup> sPendingTransitions = new ArrayList<>();

    /**
     * One instance exists for each accepted beginDelayedTransition call, registered as both the
     * attach-state and the pre-draw listener of the root. Whichever of onPreDraw or
     * onViewDetachedFromWindow runs first removes both registrations.
     */
    private static class MultiListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
        Transition mTransition;
        ViewGroup mSceneRoot;

        MultiListener(Transition transition, ViewGroup sceneRoot) {
            this.mTransition = transition;
            this.mSceneRoot = sceneRoot;
        }

        private void removeListeners() {
            this.mSceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            this.mSceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // On detach, resume() is called on every running transition of the root, then
            // clearValues(true) on this one, and it never starts.
            removeListeners();
            // Taking the root off the pending list lets a later beginDelayedTransition on the same
            // root be accepted again.
            sPendingTransitions.remove(this.mSceneRoot);
            ArrayList<Transition> runningTransitions = getRunningTransitions().get(this.mSceneRoot);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                Iterator<Transition> iterator = runningTransitions.iterator();
                while (iterator.hasNext()) {
                    iterator.next().resume(this.mSceneRoot);
                }
            }
            this.mTransition.clearValues(true);
        }

        @Override
        public boolean onPreDraw() {
            removeListeners();
            // If the root is no longer pending, for example because the detach path already
            // removed it, this pass starts nothing. Returning true lets the frame draw in either
            // case.
            if (!sPendingTransitions.remove(this.mSceneRoot)) {
                return true;
            }
            final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = getRunningTransitions();
            ArrayList<Transition> currentTransitions = runningTransitions.get(this.mSceneRoot);
            ArrayList<Transition> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<>();
                runningTransitions.put(this.mSceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // The snapshot is taken before the new transition is added, so resume() reaches
                // only the earlier ones. Iterating the copy also protects against the end callback
                // below removing entries.
                previousRunningTransitions = new ArrayList<>(currentTransitions);
            }
            currentTransitions.add(this.mTransition);
            // When the transition ends it removes itself from the root's list, so finished
            // transitions do not stay in the map.
            this.mTransition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    runningTransitions.get(mSceneRoot).remove(transition);
                }
            });
            // The false flag captures end values from the layout as it stands now, after the
            // changes made since beginDelayedTransition. They pair with the values captured with
            // true in sceneChangeSetup.
            this.mTransition.captureValues(this.mSceneRoot, false);
            if (previousRunningTransitions != null) {
                Iterator<Transition> iterator = previousRunningTransitions.iterator();
                while (iterator.hasNext()) {
                    iterator.next().resume(this.mSceneRoot);
                }
            }
            this.mTransition.playTransition(this.mSceneRoot);
            return true;
        }
    }

    /**
     * Returns this thread's map. A fresh empty map and a new weak reference to it are created when
     * none exists or the old map was collected, and a collected map takes its record of running
     * transitions with it.
     */
    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitions = sRunningTransitions.get();
        if (runningTransitions != null) {
            ArrayMap<ViewGroup, ArrayList<Transition>> map = runningTransitions.get();
            if (map != null) {
                return map;
            }
        }
        ArrayMap<ViewGroup, ArrayList<Transition>> map = new ArrayMap<>();
        sRunningTransitions.set(new WeakReference<>(map));
        return map;
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        // The request is ignored when the root is already pending or has not been laid out yet.
        // For example, two calls on one root in the same frame start only the first transition.
        if (!sPendingTransitions.contains(sceneRoot) && ViewCompat.isLaidOut(sceneRoot)) {
            sPendingTransitions.add(sceneRoot);
            if (transition == null) {
                transition = sDefaultTransition;
            }
            // From here on only the object returned by clone() is used, never the caller's
            // instance or the shared default.
            transition = transition.clone();
            sceneChangeSetup(sceneRoot, transition);
            // sceneChangeSetup() runs before the scene reset, and the listener is registered only
            // after both.
            Scene.setCurrentScene(sceneRoot, null);
            sceneChangeRunTransition(sceneRoot, transition);
        }
    }

    /**
     * Does nothing for a null root or transition. Otherwise the listener waits for the next
     * pre-draw pass or a detach.
     */
    private static void sceneChangeRunTransition(ViewGroup sceneRoot, Transition transition) {
        if (transition != null && sceneRoot != null) {
            MultiListener listener = new MultiListener(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /**
     * Prepares the start state in a fixed order: it pauses every transition running on the root,
     * then captures start values, then exits the root's current scene if one is set.
     */
    private static void sceneChangeSetup(ViewGroup sceneRoot, Transition transition) {
        ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            Iterator<Transition> iterator = runningTransitions.iterator();
            while (iterator.hasNext()) {
                iterator.next().pause(sceneRoot);
            }
        }
        if (transition != null) {
            transition.captureValues(sceneRoot, true);
        }
        Scene scene = Scene.getCurrentScene(sceneRoot);
        if (scene != null) {
            scene.exit();
        }
    }
}
