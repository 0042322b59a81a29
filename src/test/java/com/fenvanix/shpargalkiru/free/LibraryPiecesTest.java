package com.fenvanix.shpargalkiru.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.support.f.b;
import android.support.f.o;
import android.support.v4.media.a.a;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 19: the first commit's transition starter (android.support.f.o) and media notification style. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);
    private final TextView child = new TextView(activity);

    {
        root.addView(child);
        activity.setContentView(root);
    }

    /** Asks for a transition on the laid-out root, then shows its hidden child. */
    private void showChildWithTransition() {
        AppTestSupport.idle();
        child.setVisibility(View.GONE);
        o.a(root, new b());
        child.setVisibility(View.VISIBLE);
        assertEquals(1f, child.getAlpha(), 0f);
    }

    @Test
    public void transitionStartsOnTheSceneRootsNextPreDraw() {
        showChildWithTransition();
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(0f, child.getAlpha(), 0f); // the fade-in has started
        AppTestSupport.idle();
        assertEquals(1f, child.getAlpha(), 0f);
    }

    @Test
    public void aRootDetachedBeforeItsPreDrawTakesANewTransitionLater() {
        showChildWithTransition();
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(root);
        showChildWithTransition();
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(0f, child.getAlpha(), 0f);
    }

    @Test
    public void mediaStyleSetsCompactActionsAndSession() {
        Context context = RuntimeEnvironment.getApplication();
        Notification.Builder builder = new Notification.Builder(context, "media").setSmallIcon(android.R.drawable.ic_media_play);
        MediaSession.Token token = new MediaSession(context, "test").getSessionToken();

        new a.a_2().a(0, 2).a(new MediaSessionCompat.Token(token)).a(() -> builder);
        Bundle extras = builder.build().extras;
        assertArrayEquals(new int[] {0, 2}, extras.getIntArray("android.compactActions"));
        assertEquals(token, extras.getParcelable("android.mediaSession"));
    }
}
