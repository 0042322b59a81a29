package android.support.v4.media.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.app.s;
import android.support.v4.app.t;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

public class a {

    public static class a_2 extends t.d {
        int[] e = null;
        PendingIntent h;
        boolean g;
        MediaSessionCompat.Token f;

        public a_2 a(int... actions) {
            this.e = actions;
            return this;
        }

        public a_2 a(MediaSessionCompat.Token token) {
            this.f = token;
            return this;
        }

        public a_2 a(boolean show) {
            // The flag is stored only below API 21. On newer devices the cancel button and the
            // ongoing flag never apply.
            if (Build.VERSION.SDK_INT < 21) {
                this.g = show;
            }
            return this;
        }

        public a_2 a(PendingIntent pendingIntent) {
            this.h = pendingIntent;
            return this;
        }

        @Override
        public void a(s builder) {
            // On API 21+ the platform MediaStyle draws the notification. c() and b() then return
            // null, and the custom RemoteViews are built only below 21.
            if (Build.VERSION.SDK_INT >= 21) {
                builder.a().setStyle(a(new Notification.MediaStyle()));
            } else if (this.g) {
                builder.a().setOngoing(true);
            }
        }

        @Override
        public RemoteViews c(s builder) {
            if (Build.VERSION.SDK_INT >= 21) {
                return null;
            }
            return c();
        }

        @Override
        public RemoteViews b(s builder) {
            if (Build.VERSION.SDK_INT >= 21) {
                return null;
            }
            return a();
        }

        RemoteViews a() {
            RemoteViews big = a(false, b(), true);
            int numActions = a_4.b_3.size();
            // The compact view takes at most the first three indices from e. With e null, no
            // actions are added.
            int actionsToShow = this.e == null ? 0 : Math.min(this.e.length, 3);
            // The template is emptied first, so only the buttons added below appear.
            big.removeAllViews(android.support.e.a.a_2.media_actions);
            if (actionsToShow > 0) {
                for (int i = 0; i < actionsToShow; i++) {
                    if (i >= numActions) {
                        throw new IllegalArgumentException(String.format("setShowActionsInCompactView: action %d out of bounds (max %d)", new Object[]{Integer.valueOf(i), Integer.valueOf(numActions - 1)}));
                    }
                    RemoteViews action = a(a_4.b_3.get(this.e[i]));
                    big.addView(android.support.e.a.a_2.media_actions, action);
                }
            }
            if (this.g) {
                // 8 is GONE and 0 is VISIBLE. The cancel button replaces the end padder, with its
                // alpha taken from a resource.
                big.setViewVisibility(android.support.e.a.a_2.end_padder, 8);
                big.setViewVisibility(android.support.e.a.a_2.cancel_action, 0);
                big.setOnClickPendingIntent(android.support.e.a.a_2.cancel_action, this.h);
                big.setInt(android.support.e.a.a_2.cancel_action, "setAlpha", a_4.a_4.getResources().getInteger(android.support.e.a.b.cancel_button_image_alpha));
            } else {
                big.setViewVisibility(android.support.e.a.a_2.end_padder, 0);
                big.setViewVisibility(android.support.e.a.a_2.cancel_action, 8);
            }
            return big;
        }

        int b() {
            return android.support.e.a.c.notification_template_media;
        }

        RemoteViews c() {
            int i;
            // The expanded view shows up to five actions. With more than three it uses the wide
            // template, for example 4 actions select big_media.
            int actionCount = Math.min(a_4.b_3.size(), 5);
            RemoteViews view = a(false, a(actionCount), false);
            view.removeAllViews(android.support.e.a.a_2.media_actions);
            if (actionCount > 0) {
                for (i = 0; i < actionCount; i++) {
                    RemoteViews action = a(a_4.b_3.get(i));
                    view.addView(android.support.e.a.a_2.media_actions, action);
                }
            }
            if (this.g) {
                view.setViewVisibility(android.support.e.a.a_2.cancel_action, 0);
                view.setInt(android.support.e.a.a_2.cancel_action, "setAlpha", a_4.a_4.getResources().getInteger(android.support.e.a.b.cancel_button_image_alpha));
                view.setOnClickPendingIntent(android.support.e.a.a_2.cancel_action, this.h);
            } else {
                view.setViewVisibility(android.support.e.a.a_2.cancel_action, 8);
            }
            return view;
        }

        private RemoteViews a(t.a action) {
            // An action whose c() is null still gets its icon, but no click intent.
            boolean tombstone = action.c() == null;
            RemoteViews button = new RemoteViews(a_4.a_4.getPackageName(), android.support.e.a.c.notification_media_action);
            button.setImageViewResource(android.support.e.a.a_2.action0, action.a());
            if (!tombstone) {
                button.setOnClickPendingIntent(android.support.e.a.a_2.action0, action.c());
            }
            // RemoteViews.setContentDescription exists only from API 15.
            if (Build.VERSION.SDK_INT >= 15) {
                button.setContentDescription(android.support.e.a.a_2.action0, action.b());
            }
            return button;
        }

        int a(int numActions) {
            if (numActions <= 3) {
                return android.support.e.a.c.notification_template_big_media_narrow;
            }
            return android.support.e.a.c.notification_template_big_media;
        }

        Notification.MediaStyle a(Notification.MediaStyle style) {
            if (this.e != null) {
                style.setShowActionsInCompactView(this.e);
            }
            if (this.f != null) {
                // The cast requires f.a() to return a platform MediaSession.Token.
                style.setMediaSession((MediaSession.Token) this.f.a());
            }
            return style;
        }
    }
}
