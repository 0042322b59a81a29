// Stand-in for the support library's ViewCompat (android.support.v4.view.r): w(View) tells whether
// the view has been laid out.
package android.support.v4.view;

import android.view.View;

public class r {
    public static boolean w(View view) {
        return view.isLaidOut();
    }
}
