/*
 * Builds notifications for one shared channel id and hands out the system NotificationManager. On
 * API 26 and above, the constructor registers that channel, so a helper must exist before anything
 * is posted to it. buildDataNotification follows the user's sound and vibration preferences and
 * opens MainActivity when tapped. buildParkingNotification always sounds and vibrates and sets no
 * tap action, and buildNotification delegates to it.
 */
package com.taltator.flitrack.vts.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.tracknsync.vts.R;

public class NotificationHelper extends ContextWrapper {
    /**
     * Fetched lazily; read it through getNotificationManager, because the field stays null until
     * that method first runs.
     */
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel2();
        }
    }

    public NotificationCompat.Builder buildDataNotification(AppPreferences settings, String title, String message) {
        // This channel id must match the one registered in createNotificationChannel2, or the
        // notification has no channel on API 26 and above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "com.taltator.flitrack.vts.ANDROID");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("openFromNotificationBar", true);
        // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT; with request code 0, every data
        // notification shares one PendingIntent whose extras are refreshed each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 134217728);
        long[] vibratePattern = {500L, 500L, 500L, 500L, 500L};
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // 2 is RingtoneManager.TYPE_NOTIFICATION; this default is used only if sound is on and no
        // custom sound is chosen.
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        builder.setTicker("" + getApplicationContext().getString(R.string.app_name));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(message);
        // The standard title is always the app name; the title argument appears only in the custom
        // layout below.
        builder.setContentTitle(getString(R.string.app_name));
        if (Build.VERSION.SDK_INT >= 16) {
            // 1 is NotificationCompat.PRIORITY_HIGH.
            builder.setPriority(1);
        }

        // A custom sound needs both flags; with sound off, no sound is set at all, whatever the
        // custom setting says.
        if (settings.isSound() && settings.isCustomSound()) {
            defaultUri = Uri.parse(settings.getCustomSound());
            builder.setSound(defaultUri);

        } else if (settings.isSound()) {

            builder.setSound(defaultUri);
        }

        if (settings.isVibrate()) {
            builder.setVibrate(vibratePattern);
        }

        // The custom view, which carries the passed title and message, becomes the notification's
        // content.
        RemoteViews layout = new RemoteViews(this.getPackageName(), R.layout.lay_notify_view);
        layout.setImageViewResource(R.id.iv_appicon, R.mipmap.ic_launcher);
        layout.setTextViewText(R.id.tv_title, title);
        layout.setTextViewText(R.id.tv_msg, message);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setContent(layout);
        builder.setOnlyAlertOnce(true);
        return builder;
    }

    public NotificationCompat.Builder buildParkingNotification(String message) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "com.taltator.flitrack.vts.ANDROID");
        long[] vibratePattern = {500L, 500L, 500L, 500L, 500L};
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        builder.setTicker("" + this.getApplicationContext().getString(R.string.app_name));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(message);
        builder.setContentTitle(this.getApplicationContext().getString(R.string.parking_violation));
        if (Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(1);
        }

        builder.setSound(defaultUri);
        builder.setVibrate(vibratePattern);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);

        return builder;
    }

    public void createNotificationChannel2() {
        // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT; registering the same id again
        // does not change an existing channel's importance.
        NotificationChannel channel = new NotificationChannel("com.taltator.flitrack.vts.ANDROID", "ANDROID CHANNEL", 3);
        channel.enableLights(true);
        channel.enableVibration(true);
        // -16711936 is 0xFF00FF00, opaque green.
        channel.setLightColor(-16711936);
        // 0 is Notification.VISIBILITY_PRIVATE.
        channel.setLockscreenVisibility(0);
        getNotificationManager().createNotificationChannel(channel);
    }

    public NotificationManager getNotificationManager() {
        if (this.notificationManager == null)
            this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        return notificationManager;
    }

    public NotificationCompat.Builder buildNotification(String message) {
        return buildParkingNotification(message);
    }
}
