/*
 * Broadcast receiver that hands each received intent, extras included, to
 * LocalNotificationIntentService while holding a wake lock until the service starts.
 */
package com.teldabex.us.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class LocalNotificationListener  extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Retargeting the same incoming intent keeps its "local_data" extra, which the service
        // needs.
        ComponentName comp = new ComponentName(context.getPackageName(), LocalNotificationIntentService.class.getName());

        // Start the service, keeping our device awake while it launches.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);

    }


}
