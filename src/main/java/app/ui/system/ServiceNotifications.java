/*
 * Puts a Service into the foreground with a persistent notification. showForegroundNotification
 * removes any notification with id 10, creates channel channelId on API 26 and later, and builds a
 * high-priority, ongoing, non-clearable notification whose tap target is an empty Intent. It then
 * calls startForeground with id 10. startForegroundChannel is a bare variant that uses the given
 * id as both channel id and notification id, and does nothing below API 26.
 */
package app.ui.system;

import app.state.AppState;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorrinia.platform.tools.AppLogs;

public class ServiceNotifications {
    /**
     * Public and mutable. The channel is created under whatever value this holds at call time, and
     * the builder posts to that same id.
     */
    public static String channelId = "101";

    public static NotificationManager getNotificationManager() {
        // "notification" is the value of Context.NOTIFICATION_SERVICE. AppState.getApplication()
        // must already be set.
        return (NotificationManager) AppState.getApplication().getSystemService("notification");
    }

    public static void showForegroundNotification(Service service) {
        // Sits outside the try, so a failure here escapes to the caller instead of being logged.
        getNotificationManager().cancel(10);
        Intent intent = new Intent();
        try {
            // Request code 2 with FLAG_UPDATE_CURRENT makes a later call reuse and update the same
            // PendingIntent instead of creating a new one.
            PendingIntent contentIntent = PendingIntent.getActivity(service, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager manager = (NotificationManager) service.getSystemService("notification");
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                
                // Creating a channel whose id already exists does not change its importance on the
                // platform, so the user's settings for it survive repeated calls.
                NotificationChannel channel = new NotificationChannel(channelId, AppState.appName + "_Server", NotificationManager.IMPORTANCE_HIGH);
                channel.setLightColor(Color.GREEN);
                channel.setBypassDnd(true);
                channel.canBypassDnd();
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                manager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(service, channelId);
            } else {
                builder = new NotificationCompat.Builder(service);
            }
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            // setDefaults(-1) turns on every default (sound, vibration, lights). The small icon is
            // whatever resource id connector.getLayoutId() returns.
            builder.setContentTitle("Running...").setContentIntent(contentIntent).setDefaults(-1).setSmallIcon(AppState.getInstance().connector.getLayoutId());
            builder.setContentText("Keep app alive to receive new messages...");
            Notification notification = builder.build();
            // The flags are set on the built Notification, after build(), so the builder settings
            // cannot undo them.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            service.startForeground(10, notification);
        } catch (Exception e) {
            // On any failure the error is logged and the service is left out of the foreground.
            AppLogs.c(e);
        }
    }

    public static void startForegroundChannel(int id,Service service) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel chan = new NotificationChannel(String.valueOf(id), AppState.appName + " Server", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            // The notification has only a channel, with no title, text or icon set here.
            Notification notification = new Notification.Builder(service, String.valueOf(id)).build();
            service.startForeground(id, notification);
        }
    }
}
