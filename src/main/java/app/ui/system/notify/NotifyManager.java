package app.ui.system.notify;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.state.AppState;
import app.ui.system.ServiceNotifications;

/**
 * Started after login: makes the app's notification channel so pushed messages can be shown.
 */
public class NotifyManager {
    public static NotifyManager instance;

    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    public void start(Application app) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(ServiceNotifications.channelId, AppState.appName + "", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
