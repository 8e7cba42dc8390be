package galratra.ac.ke.nchrd_k.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Helpers for the app's notifications.
 */
public class NotificationUtils {

    /**
     * Clears the app's notifications from the tray.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
