/*
 * Service started with an intent carrying two parallel extras, notification texts and times.
 * onStartCommand hands them to LocalNotificationJobService.scheduleAlarms, which fills
 * pendingIntents and returns how many alarms it set. The array is kept so that onDestroy can
 * cancel exactly those alarms. Missing extras, or zero alarms set, make the service stop itself at
 * once.
 */
package com.brivitor.infinitywar.utils.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brivitor.infinitywar.R;

import app.diagnostics.Logger;

/**
 * Below API 26 NotificationUtils starts this service instead of the job: it sets the same alarms
 * as LocalNotificationJobService and cancels them when stopped.
 */
public class LocalNotificationService extends Service {

    /**
     * Null until a start command with both extras arrives; onDestroy cancels alarms only when this
     * is set.
     */
    PendingIntent[] pendingIntents = null;

    private NotificationManager notificationManager;
    private CharSequence title;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification title is loaded from resources once and shared by every alarm this
        // service schedules.
        title = getText(R.string.game_title);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated like missing extras, which also stops the service.
        String[] contents = intent == null ? null : intent.getStringArrayExtra("NOTIFICATION_CONTENTS");
        long[] times = intent == null ? null : intent.getLongArrayExtra("NOTIFICATION_TIMES");
        if (contents == null || times == null) {
            Logger.logWarning("LocalNotificationService", "canStartNotification failed, stopSelf");
            stopSelf();
            return START_NOT_STICKY;
        }

        // One slot per content string, filled in by scheduleAlarms.
        pendingIntents = new PendingIntent[contents.length];
        int validCount = LocalNotificationJobService.scheduleAlarms(this, notificationManager, title, contents, times, pendingIntents);
        // A count of zero stops the service; for example, this happens when none of three entries
        // got an alarm.
        if (validCount <= 0) {
            Logger.logWarning("LocalNotificationService", "noficy count <=0, stopSelf");
            stopSelf();
            return START_NOT_STICKY;
        }
        Logger.logVerbose("LocalNotificationService", "noficy is " + validCount);
        // START_REDELIVER_INTENT makes the system restart the service with the same intent if the
        // process is killed, so the alarms are scheduled again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (pendingIntents != null) {
            LocalNotificationJobService.cancelAlarms(this, pendingIntents);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
