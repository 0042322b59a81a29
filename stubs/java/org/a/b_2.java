// Stand-in for an online speech SDK's listener interface (org.a.b_2).
package org.a;

public interface b_2 {
    /** Speech finished. */
    void a();

    /** Speech failed. */
    void a(Exception e);

    /** Speech stopped (the stand-in never sends it). */
    void b();

    /** Speech started. */
    void c();

    /** Speech cancelled (the stand-in never sends it). */
    void d();
}
