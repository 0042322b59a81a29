// Stand-in for the support library's FragmentActivity (android.support.v4.app.e): a plain Activity
// whose d() gives its fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class e extends Activity {
    private final i fragments = new i();

    public i d() {
        return fragments;
    }
}
