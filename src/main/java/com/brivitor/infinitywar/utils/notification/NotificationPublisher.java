/*
 * Receives the alarm broadcasts set by scheduleAlarms and posts the prebuilt Notification carried
 * in the intent, using the id from the extras. A missing id falls back to 0.
 */
package com.brivitor.infinitywar.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationPublisher extends BroadcastReceiver {

    /**
     * These keys must match the ones scheduleAlarms uses when filling the broadcast intent.
     */
    public static String notificationIdKey = "notification-id";
    public static String notificationKey = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(notificationKey);
        int id = intent.getIntExtra(notificationIdKey, 0);


        Log.d("LocalNotifiJobService" , "NotificationPublisher onReceive" + notification.toString());
        notificationManager.notify(id, notification);

    }

}
