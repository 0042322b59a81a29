/*
 * Checks two support-library pieces on a bare Activity whose content is a FrameLayout holding one
 * TextView. showChildWithTransition hides the child, asks TransitionManager for an AutoTransition
 * on the root, and then shows the child again; nothing animates until a pre-draw is dispatched on
 * the root, and the tests dispatch it themselves. The last test applies MediaStyle to a platform
 * Notification.Builder and reads back the extras it sets.
 */
package com.fenvanix.shpargalkiru.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.support.transition.AutoTransition;
import android.support.transition.TransitionManager;
import android.support.v4.media.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The support library's transition starter (TransitionManager) and media notification style, kept in the app's sources. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own activity and views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);
    private final TextView child = new TextView(activity);

    {
        // The instance initializer runs after the field initializers above, so the views already
        // exist.
        root.addView(child);
        activity.setContentView(root);
    }

    /** Asks for a transition on the laid-out root, then shows its hidden child. */
    private void showChildWithTransition() {
        // Idling first lets the root be laid out and attached before the transition is asked for.
        AppTestSupport.idle();
        child.setVisibility(View.GONE);
        TransitionManager.beginDelayedTransition(root, new AutoTransition());
        child.setVisibility(View.VISIBLE);
        // Alpha is still 1 because the request only records the change; the animation waits for
        // the root's pre-draw.
        assertEquals(1f, child.getTransitionAlpha(), 0f);
    }

    @Test
    public void transitionStartsOnTheSceneRootsNextPreDraw() {
        showChildWithTransition();
        root.getViewTreeObserver().dispatchOnPreDraw();
        // Once the transition runs, idle() carries the fade-in on to full opacity.
        assertEquals(0f, child.getTransitionAlpha(), 0f); // the fade-in has started
        AppTestSupport.idle();
        assertEquals(1f, child.getTransitionAlpha(), 0f);
    }

    @Test
    public void aRootDetachedBeforeItsPreDrawTakesANewTransitionLater() {
        showChildWithTransition();
        // The root is detached and attached again while its first transition is still waiting; the
        // second request must still start on the next pre-draw.
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(root);
        showChildWithTransition();
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(0f, child.getTransitionAlpha(), 0f);
    }

    @Test
    public void mediaStyleSetsCompactActionsAndSession() {
        Context context = RuntimeEnvironment.getApplication();
        Notification.Builder builder = new Notification.Builder(context, "media").setSmallIcon(android.R.drawable.ic_media_play);
        MediaSession.Token token = new MediaSession(context, "test").getSessionToken();

        // apply takes the builder through a lambda; actions 0 and 2 are the ones to show in the
        // compact view.
        new NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 2).setMediaSession(MediaSessionCompat.Token.fromToken(token)).apply(() -> builder);
        Bundle extras = builder.build().extras;
        // The style writes the compact actions under "android.compactActions" and the session
        // token under "android.mediaSession".
        assertArrayEquals(new int[] {0, 2}, extras.getIntArray("android.compactActions"));
        assertEquals(token, extras.getParcelable("android.mediaSession"));
    }
}
