/*
 * Applies a media notification style. On API 21 and up, apply hands the stored settings to the
 * platform Notification.MediaStyle. Below 21, the compact and expanded views are built as
 * RemoteViews from the builder's actions. The setters only store fields, which apply,
 * generateContentView, generateBigContentView and fillInMediaStyle read when the builder applies
 * the style.
 */
package android.support.v4.media.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.mediacompat.R;
import android.support.v4.app.NotificationBuilderWithBuilderAccessor;
import android.support.v4.app.NotificationCompat.Action;
import android.support.v4.app.NotificationCompat.Style;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

public class NotificationCompat {

    public static class MediaStyle extends Style {
        /**
         * Positions in the builder's action list for the compact view. When it is null, no compact
         * actions are added below 21 and none are passed to the platform style.
         */
        int[] mActionsToShowInCompact = null;
        PendingIntent mCancelButtonIntent;
        boolean mShowCancelButton;
        MediaSessionCompat.Token mToken;

        public MediaStyle setShowActionsInCompactView(int... actions) {
            this.mActionsToShowInCompact = actions;
            return this;
        }

        public MediaStyle setMediaSession(MediaSessionCompat.Token token) {
            this.mToken = token;
            return this;
        }

        /**
         * On API 21 and up the call leaves mShowCancelButton false, because the cancel button
         * exists only in the RemoteViews layouts built below 21.
         */
        public MediaStyle setShowCancelButton(boolean show) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                this.mShowCancelButton = show;
            }
            return this;
        }

        public MediaStyle setCancelButtonIntent(PendingIntent pendingIntent) {
            this.mCancelButtonIntent = pendingIntent;
            return this;
        }

        @Override
        public void apply(NotificationBuilderWithBuilderAccessor builder) {
            // On API 21+ the platform MediaStyle draws the notification. makeBigContentView and
            // makeContentView then return null, and the custom RemoteViews are built only below 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.getBuilder().setStyle(fillInMediaStyle(new Notification.MediaStyle()));
            } else if (this.mShowCancelButton) {
                // Below 21, showing the cancel button also makes the notification ongoing, so it
                // cannot be swiped away.
                builder.getBuilder().setOngoing(true);
            }
        }

        /**
         * Returning null leaves the expanded view to the platform style set in apply.
         */
        @Override
        public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return null;
            }
            return generateBigContentView();
        }

        @Override
        public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return null;
            }
            return generateContentView();
        }

        RemoteViews generateContentView() {
            RemoteViews big = applyStandardTemplate(false, getContentViewLayoutResource(), true);
            // mBuilder is the builder this style is attached to. Its action list feeds both
            // RemoteViews builders.
            int numActions = mBuilder.mActions.size();
            // The compact view takes at most the first three indices from mActionsToShowInCompact.
            // With it null, no actions are added.
            int actionsToShow = this.mActionsToShowInCompact == null ? 0 : Math.min(this.mActionsToShowInCompact.length, 3);
            big.removeAllViews(R.id.media_actions);
            if (actionsToShow > 0) {
                for (int i = 0; i < actionsToShow; i++) {
                    // Traced example: with two actions and three compact indices, the pass with i
                    // equal to 2 throws and reports max 1.
                    if (i >= numActions) {
                        throw new IllegalArgumentException(String.format("setShowActionsInCompactView: action %d out of bounds (max %d)", i, numActions - 1));
                    }
                    // The stored value at position i picks the action. For example, indices {2, 0}
                    // show the third action and then the first.
                    RemoteViews action = generateMediaActionButton(mBuilder.mActions.get(this.mActionsToShowInCompact[i]));
                    big.addView(R.id.media_actions, action);
                }
            }
            if (this.mShowCancelButton) {
                // The cancel button replaces the end padder, with its alpha taken from a resource.
                big.setViewVisibility(R.id.end_padder, View.GONE);
                big.setViewVisibility(R.id.cancel_action, View.VISIBLE);
                big.setOnClickPendingIntent(R.id.cancel_action, this.mCancelButtonIntent);
                big.setInt(R.id.cancel_action, "setAlpha", mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
            } else {
                big.setViewVisibility(R.id.end_padder, View.VISIBLE);
                big.setViewVisibility(R.id.cancel_action, View.GONE);
            }
            return big;
        }

        int getContentViewLayoutResource() {
            return R.layout.notification_template_media;
        }

        RemoteViews generateBigContentView() {
            int i;
            // Caps the expanded view at five actions. With seven actions only the first five
            // appear, and a count of 4 or 5 picks the wider layout.
            int actionCount = Math.min(mBuilder.mActions.size(), 5);
            RemoteViews view = applyStandardTemplate(false, getBigContentViewLayoutResource(actionCount), false);
            view.removeAllViews(R.id.media_actions);
            if (actionCount > 0) {
                for (i = 0; i < actionCount; i++) {
                    RemoteViews action = generateMediaActionButton(mBuilder.mActions.get(i));
                    view.addView(R.id.media_actions, action);
                }
            }
            if (this.mShowCancelButton) {
                view.setViewVisibility(R.id.cancel_action, View.VISIBLE);
                view.setInt(R.id.cancel_action, "setAlpha", mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
                view.setOnClickPendingIntent(R.id.cancel_action, this.mCancelButtonIntent);
            } else {
                view.setViewVisibility(R.id.cancel_action, View.GONE);
            }
            return view;
        }

        private RemoteViews generateMediaActionButton(Action action) {
            // An action whose getActionIntent() is null still gets its icon, but no click intent.
            boolean tombstone = action.getActionIntent() == null;
            RemoteViews button = new RemoteViews(mBuilder.mContext.getPackageName(), R.layout.notification_media_action);
            button.setImageViewResource(R.id.action0, action.getIcon());
            if (!tombstone) {
                button.setOnClickPendingIntent(R.id.action0, action.getActionIntent());
            }
            // setContentDescription on RemoteViews needs API 15, so older devices get the icon
            // without a description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                button.setContentDescription(R.id.action0, action.getTitle());
            }
            return button;
        }

        int getBigContentViewLayoutResource(int numActions) {
            // Three or fewer actions use the narrow layout, and four or five use the full one.
            if (numActions <= 3) {
                return R.layout.notification_template_big_media_narrow;
            }
            return R.layout.notification_template_big_media;
        }

        /**
         * Copies only the compact indices and the session token. mShowCancelButton and
         * mCancelButtonIntent are not passed to the platform style.
         */
        Notification.MediaStyle fillInMediaStyle(Notification.MediaStyle style) {
            if (this.mActionsToShowInCompact != null) {
                style.setShowActionsInCompactView(this.mActionsToShowInCompact);
            }
            if (this.mToken != null) {
                // The cast requires getToken() to return a platform MediaSession.Token.
                style.setMediaSession((MediaSession.Token) this.mToken.getToken());
            }
            return style;
        }
    }
}
