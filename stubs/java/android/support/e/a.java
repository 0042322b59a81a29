// Stand-in for the support library's media R class (android.support.e.a): the ids (a_2), integers (b)
// and layouts (c) of the media notification, which ship in the app's res/ (media_notification.xml and
// the notification_* layouts).
package android.support.e;

import com.fenvanix.shpargalkiru.free.R;

public class a {

    public static final class a_2 {
        public static final int action0 = R.id.action0;
        public static final int cancel_action = R.id.cancel_action;
        public static final int end_padder = R.id.end_padder;
        public static final int media_actions = R.id.media_actions;
    }

    public static final class b {
        public static final int cancel_button_image_alpha = R.integer.cancel_button_image_alpha;
    }

    public static final class c {
        public static final int notification_media_action = R.layout.notification_media_action;
        public static final int notification_template_big_media = R.layout.notification_template_big_media;
        public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
        public static final int notification_template_media = R.layout.notification_template_media;
    }
}
