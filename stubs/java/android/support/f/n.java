// Stand-in for the support library's TransitionListener (android.support.f.n): a(m) is told that
// the transition ended.
package android.support.f;

public interface n {
    void a(m transition);
}
