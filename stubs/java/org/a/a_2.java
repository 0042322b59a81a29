// Stand-in for an online speech SDK's client (org.a.a_2). It knows a fixed set of voices, plays no
// audio and reaches no network: speaking reports start at once and the end after SPEECH_MS, both on
// the main looper.
package org.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class a_2 {
    static final long SPEECH_MS = 500;
    private static final Set<String> VOICES = new HashSet<>(Arrays.asList(
            "ukenglishfemale", "eurspanishfemale", "chchinesefemale", "hkchinesefemale", "twchinesefemale",
            "jpjapanesefemale", "krkoreanfemale", "huhungarianfemale", "eurportuguesefemale",
            "brportuguesefemale", "eurczechfemale", "eurdanishfemale", "eurfinnishfemale", "eurfrenchfemale",
            "eurnorwegianfemale", "eurpolishfemale", "eurdutchfemale", "euritalianfemale", "eurgreekfemale",
            "eurturkishfemale", "eurgermanfemale", "rurussianfemale", "arabicmale", "swswedishfemale",
            "eurcatalanfemale"));

    private final Handler handler = new Handler(Looper.getMainLooper());
    private b_2 listener;
    private String voice;

    private a_2() {
    }

    public static a_2 a(Context context) {
        return new a_2();
    }

    public void a(b_2 l) {
        listener = l;
    }

    /** Selects the voice; one the service does not know is refused like an invalid key. */
    public void b(String v) throws org.a.b.b {
        if (!VOICES.contains(v))
            throw new org.a.b.b();
        voice = v;
    }

    /** Without an accepted voice or a listener nothing is spoken. */
    public void a(String text) throws org.a.b.a, org.a.b.c {
        if (voice == null || listener == null)
            return;
        final b_2 l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.c();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                l.a();
            }
        }, SPEECH_MS);
    }
}
