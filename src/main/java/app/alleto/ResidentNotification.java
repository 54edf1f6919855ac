/*
 * Posts and removes an ongoing notification with id 1005 on channel "channel_resident", whose
 * title says the app is OFF. Tapping it opens the package's launch activity with action extra
 * 10008. VpnNotificationController shows it when the VPN service leaves the foreground and hides
 * it on each foreground update.
 */
package app.alleto;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import cloud.zentetro.base.util.AppInfo;

import res.R;

public class ResidentNotification {

    private static final int ID_NOTIFY_CORE_SERVICE = 1005;

    public static void show(@NonNull Context context) {

        // Only the application context reaches the builder, resources and PendingIntent, so the
        // caller's context is not held.
        postNotification(context.getApplicationContext());

    }

    private static void postNotification(Context appContext) {
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // setWhen(0) fixes the timestamp at zero and setOngoing keeps the user from swiping it
        // away; the large icon may be null when decoding or squaring fails.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "channel_resident")
                .setWhen(0)
                .setOngoing(true)
                .setColor(appContext.getResources().getColor(R.color.colorAccent))
                .setTicker(appContext.getString(R.string.app_name))
                .setContentTitle(appContext.getString(R.string.app_name) + " is OFF")
                .setContentText(appContext.getString(R.string.resident_notification_str))
                .setLargeIcon(NotificationIcons.toSquareIcon(
                        BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_switch_off)))
                .setSmallIcon(R.drawable.ic_notify)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(AppInfo.getInstance().getPackageName());
        // With no launch intent for the package, the notification is posted without a tap action.
        if (intent != null) {
            intent.putExtra("key_extra_action", 10008);
            PendingIntent resultPendingIntent;
            // FLAG_IMMUTABLE exists only from API 23, hence the version check; FLAG_UPDATE_CURRENT
            // keeps an existing matching PendingIntent but replaces its extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                resultPendingIntent = PendingIntent.getActivity(appContext, 10008, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                resultPendingIntent = PendingIntent.getActivity(appContext, 10008, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            builder.setContentIntent(resultPendingIntent);
        }

        // A failure while posting is caught and printed, so it does not reach the caller.
        try {
            notificationManager.notify(ID_NOTIFY_CORE_SERVICE, builder.build());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static void hide(@NonNull Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the same id, so it removes only this notification and does nothing if none is
        // showing.
        notificationManager.cancel(ID_NOTIFY_CORE_SERVICE);
    }

}
