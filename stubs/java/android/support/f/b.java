// Stand-in for the support library's AutoTransition (android.support.f.b), the transition used when
// none is given: a view that becomes visible fades in, a view that moved within its parent slides
// from its old place.
package android.support.f;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

public class b extends m {
    @Override
    protected Object captureValues(View view) {
        return new int[]{view.getVisibility(), view.getLeft(), view.getTop()};
    }

    @Override
    protected Animator createAnimator(ViewGroup sceneRoot, View view, Object start, Object end) {
        if (end == null || ((int[]) end)[0] != View.VISIBLE) return null;
        int[] from = (int[]) start, to = (int[]) end;
        if (from == null || from[0] != View.VISIBLE) return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        if (from[1] == to[1] && from[2] == to[2]) return null;
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, from[1] - to[1], 0f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, from[2] - to[2], 0f));
    }
}
