// Stand-in for the support library's NotificationCompat (android.support.v4.app.t): its Builder (c:
// a_4 the Context, b_3 the actions), Action (a: icon a(), title b(), intent c()) and Style (d, whose
// a_4 is the builder it styles).
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class t {

    public static class c {
        public Context a_4;
        public ArrayList<a> b_3 = new ArrayList<>();

        public c(Context context) {
            a_4 = context;
        }
    }

    public static class a {
        private final int icon;
        private final CharSequence title;
        private final PendingIntent intent;

        public a(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.intent = intent;
        }

        public int a() {
            return icon;
        }

        public CharSequence b() {
            return title;
        }

        public PendingIntent c() {
            return intent;
        }
    }

    /** A style applies itself to the builder's Notification.Builder (a), and may give the big (b) and compact (c) views. */
    public abstract static class d {
        public c a_4;

        /** The builder's view from that layout (small icon shown, layout, fit in one line). */
        public RemoteViews a(boolean showSmallIcon, int layout, boolean fitIn1U) {
            return new RemoteViews(a_4.a_4.getPackageName(), layout);
        }

        public void a(s builder) {
        }

        public RemoteViews b(s builder) {
            return null;
        }

        public RemoteViews c(s builder) {
            return null;
        }
    }
}
