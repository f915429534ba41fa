/*
 * Receives Firebase Cloud Messaging pushes, reads a title and body from the data payload, and only
 * when the stored preferences report the user logged in and the switch state on does it post a
 * notification built by NotificationHelper and send a "notificationData" broadcast. onCreate must
 * run first, because it creates the preferences and helper objects that onMessageReceived uses.
 */
package com.taltator.flitrack.vts.fcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltator.flitrack.vts.extra.AppPreferences;

public class FirebaseMessegingReceiver extends FirebaseMessagingService {
    /**
     * Id of the most recently posted notification, taken from the current time, so messages posted
     * in different milliseconds get separate entries instead of replacing one another.
     */
    public static int notificationId;
    private NotificationHelper notificationHelper;
    private AppPreferences settings;


    static void sendNotificationDataBroadcast(Context context) {
        context.sendBroadcast(new Intent("notificationData"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.settings = new AppPreferences(this);
        this.notificationHelper = new NotificationHelper(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("FCM", "Call onMessageReceived\n" + remoteMessage);
        // A missing key yields null, which is passed on unchanged to the notification builder.
        String title = (String) remoteMessage.getData().get("title");
        String body = (String) remoteMessage.getData().get("body");

        if (settings.isLoggedIn() && settings.isSwStateOn()) {
            showNotification(title, body);
            sendNotificationDataBroadcast(getApplicationContext());
        }
    }

    public void showNotification(final String title, final String body) {

        try {
            NotificationCompat.Builder alert = notificationHelper.buildDataNotification(settings, title, body);
            // The int cast keeps only the low 32 bits of the millisecond clock, so the id can be
            // negative.
            notificationId = (int) System.currentTimeMillis();
            this.notificationHelper.getNotificationManager().notify(notificationId, alert.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
