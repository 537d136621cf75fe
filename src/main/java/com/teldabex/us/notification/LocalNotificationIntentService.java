/*
 * Receives an intent carrying a "local_data" bundle, builds a status-bar notification from its
 * title and message, and posts it. onHandleIntent runs on the IntentService worker thread, creates
 * a SettingManager, then calls buildNotification, which reads the vibration preference from that
 * manager. Tapping the notification opens SplashActivity with the same bundle plus an
 * "income_type" marker. Every notification is posted under one fixed id, so a new one replaces the
 * one already shown.
 */
package com.teldabex.us.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.manager.SettingManager;
import com.teldabex.us.splash.SplashActivity;

public class LocalNotificationIntentService extends IntentService {

    private static final String TAG = LocalNotificationIntentService.class.getSimpleName();

    /**
     * Single id passed to notify: posting again replaces the existing notification instead of
     * adding a second one.
     */
    private static final int NOTIFICATION_ID = 1 ;

    private static final String NOTIFICATION_TYPE_NORMAL = "normal";
    private static final String NOTIFICATION_TYPE_BIG_TEXT = "bigText";
    private static final String NOTIFICATION_TYPE_BIG_PICTURE = "bigPic";

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    private SettingManager setting;

    private String lastTimeStamp ;

    public LocalNotificationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        BoxLog.i(TAG, "onHandleIntent: " + intent.toString());

        // Intents without a "local_data" bundle are ignored and post nothing.
        Bundle data = intent.getBundleExtra("local_data");
        if(data != null) {

            // setting must be assigned before buildNotification runs, because that method reads
            // the vibration option from it.
            setting = new SettingManager(getApplicationContext());
            buildNotification(data);
        }
    }

    private boolean buildNotification(Bundle data) {

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String title = data.getString("title");
        String message = data.getString("message");

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(message);

        // LED color is ARGB 0xffff4490 (fully opaque), lit for 1000 ms then off for 4000 ms.
        mBuilder.setLights(0xffff4490,  1000 , 4000);

        // Get the Bitmap for the large icon
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
        mBuilder.setLargeIcon(icon);


        // Go to splash activity
        Intent notificationIntent = new Intent(this, SplashActivity.class);

        // The whole incoming bundle is forwarded so SplashActivity receives the same payload that
        // produced the notification.
        notificationIntent.putExtra("local_data", data);
        notificationIntent.putExtra("income_type", "noti_bar");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and overwrites its extras with the latest bundle.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,  notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        Notification notification = null;

        notification = mBuilder.build();
        // FLAG_AUTO_CANCEL dismisses the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        if (setting != null) {
            if(setting.getVibrationOption()) {
                // Pattern alternates wait and vibrate times in ms: wait 0, vibrate 250, pause 100,
                // vibrate 750; it is set on the built Notification, so it takes effect only
                // because build() already ran.
                notification.vibrate = new long[] { 0, 250, 100, 750 };
            }
        }


        // Send Notification
        mNotificationManager.notify(NOTIFICATION_ID, notification);

        // Always returns true; onHandleIntent does not read the result.
        return true;
    }
}
