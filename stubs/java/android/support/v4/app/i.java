// Stand-in for the support library's FragmentManager (android.support.v4.app.i). Nothing here is
// called: the pager adapter only takes one, and ViewPager builds the pages' views itself.
package android.support.v4.app;

public class i {
    i() {
    }
}
