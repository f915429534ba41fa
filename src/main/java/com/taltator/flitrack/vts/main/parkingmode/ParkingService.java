/*
 * Foreground service that runs while parking mode is on. Every 30 seconds it sends the user id and
 * the stored parking object data to the server. It marks every returned object as violated in the
 * Room database, then either posts a notification for each returned object the user is watching or
 * opens ParkingViolationActivity. The polling subscription starts in onCreate and is disposed in
 * onDestroy.
 */
package com.taltator.flitrack.vts.main.parkingmode;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.api.MobileApi;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.fcm.NotificationHelper;
import com.taltator.flitrack.vts.model.TrackedObject;
import com.taltator.flitrack.vts.roomdatabase.AppDatabase;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ParkingService extends Service {
    private Disposable disposable;
    private NotificationHelper notificationHelper;
    private AppPreferences preferences;

    /**
     * Turns any request error into a failure response, so the stream ends normally and
     * handleViolationResponse does nothing for it.
     */
    private static ApiResponse<ArrayList<TrackedObject>> errorResponse(Throwable throwable) {
        return ApiResponse.failure();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new NotificationHelper(this);
        preferences = new AppPreferences(this);
        startForegroundNotification();
        startPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPolling();
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; onCreate then posts
     * the foreground notification and restarts polling.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Every returned id is marked violated, but only objects whose id string is among the stored
     * parking ids are collected for notifications. For example, if the server returns objects 5
     * and 9 and the stored ids are ["5"], both are flagged but only 5 is notified. Notifications
     * are used only when drawerOpen is true and the app is not in the background; otherwise the
     * violation screen opens.
     */
    private ObservableSource<ApiResponse<ArrayList<TrackedObject>>> handleViolationResponse(
            ApiResponse<ArrayList<TrackedObject>> response) {
        if (response.isSuccess()) {
            if (response.getData().size() > 0) {
                List<Integer> vehicleIds = new ArrayList<>();
                ArrayList<TrackedObject> trackedObjects = new ArrayList<>();
                for (TrackedObject trackedObject : response.getData()) {
                    vehicleIds.add(trackedObject.getObjectId());
                    if (preferences.getParkingObjectIds().contains(String.valueOf(trackedObject.getObjectId())))
                        trackedObjects.add(trackedObject);
                }
                AppDatabase.getInstance(this).parkingDao().setViolated(vehicleIds, true);

                if (ReportConstants.drawerOpen && !AppPreferences.getInstance(this).isAppInBackground()) {
                    notifyViolations(trackedObjects);
                } else {
                    openViolationScreen();
                }
            }
        }
        return Observable.just(response);
    }

    /**
     * On Android O and later, the channel is created only if it does not exist yet, with
     * IMPORTANCE_NONE. The notification is posted under id 100 to keep the service in the
     * foreground.
     */
    private void startForegroundNotification() {
        String NOTIFICATION_CHANNEL_ID = "android.support.v4" + "_notification_id";
        String channelName = "android.support.v4" + "_notification_name";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            assert notificationManager != null;
            if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID,
                        channelName,
                        NotificationManager.IMPORTANCE_NONE);
                notificationManager.createNotificationChannel(channel);
            }

            mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        }

        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ActionBar))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_message));

        startForeground(100, mBuilder.build());
    }

    /**
     * Posts one notification per object, using the object id as the notification id, so a repeated
     * violation replaces that object's earlier notification.
     */
    private void notifyViolations(ArrayList<TrackedObject> trackedObjects) {
        try {
            for (TrackedObject trackedObject : trackedObjects) {
                NotificationCompat.Builder builder = notificationHelper.buildNotification(trackedObject.getObjectName());
                notificationHelper.getNotificationManager().notify(trackedObject.getObjectId(), builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first check runs at once (initial delay 0), then every 30000 ms. The handle is kept for
     * stopPolling.
     */
    private void startPolling() {
        try {
            // Checks for parking violations every 30 seconds
            Observable.interval(0L, 30000L, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        public void onTick(Long tick) {
                            fetchViolations();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            onTick((Long) o);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPolling() {
        if (disposable != null)
            disposable.dispose();
    }

    /**
     * The subscription has no handlers. Request errors are already mapped by onErrorReturn, and
     * the database write and screen launch in handleViolationResponse run on the io scheduler.
     */
    private void fetchViolations() {
        ApiClient.getClient(this)
                .create(MobileApi.class)
                .fetchViolationData("getParkingViolationObjectData",
                        preferences.getUserId(), preferences.getParkingObjectData(), null, null, null, null, null)
                .onErrorReturn(ParkingService::errorResponse)
                .flatMap(this::handleViolationResponse)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
     */
    private void openViolationScreen() {
        startActivity(new Intent(this, ParkingViolationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
