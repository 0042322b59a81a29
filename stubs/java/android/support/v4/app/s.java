// Stand-in for the support library's NotificationBuilderWithBuilderAccessor (android.support.v4.app.s):
// a() gives the platform Notification.Builder that a style is applied to.
package android.support.v4.app;

import android.app.Notification;

public interface s {
    Notification.Builder a();
}
