/*
 * Turns a job's extras into exact alarms that later post local notifications. The extras hold two
 * parallel arrays: message texts and wall-clock fire times in milliseconds. onStartJob reads them
 * and passes them to scheduleAlarms. For each entry not yet expired, scheduleAlarms builds a
 * finished Notification and wraps it in a broadcast PendingIntent aimed at NotificationPublisher,
 * then registers that with AlarmManager. The PendingIntents are kept by content index in a field
 * so onStopJob can hand them to cancelAlarms. onCreate must run first, because it sets the manager
 * and title that onStartJob uses.
 */
package com.brivitor.infinitywar.utils.notification;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.R;

import app.diagnostics.Logger;

import java.util.Date;

import platform.PlatformSdk;

@TargetApi(21)
public class LocalNotificationJobService extends JobService {

    /**
     * Null until onStartJob runs, then sized to the contents array; slots for expired entries stay
     * null, and cancelAlarms skips them.
     */
    PendingIntent[] pendingIntents = null;

    private NotificationManager notificationManager;
    private CharSequence title;

    /**
     * Only presence is checked, not equal length; scheduleAlarms walks the contents length and
     * indexes times with the same index.
     */
    private boolean hasValidExtras(PersistableBundle extras) {
        if (extras == null) {
            return false;
        }
        return extras.getStringArray("NOTIFICATION_CONTENTS") != null && extras.getLongArray("NOTIFICATION_TIMES") != null;
    }

    /**
     * Index 0 gives 200 and index 3 gives 203; the value serves as both the notification id and
     * the broadcast request code, so each index maps to one alarm, and rescheduling an index
     * replaces its previous alarm.
     */
    private static int getRequestCode(int index) {
        return index + 200;
    }

    private static Notification buildNotification(Context context, NotificationManager notificationManager, CharSequence title, String content, long fireTime) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.brivitor")
                .setContentIntent(createContentIntent(context))
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(fireTime)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));

        // Runs on every build; on Android 8 and later, creating a channel that already exists does
        // not add a second one.
        createNotificationChannel(context, notificationManager);

        Notification n = builder.build();

        // Sound, vibration, a red LED blinking 1000 ms on and 500 ms off, and removal on tap; on
        // Android 8 and later the channel's settings govern sound and lights instead.
        n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        n.ledARGB = Color.RED;
        n.ledOnMS = 1000;
        n.ledOffMS = 500;

        return n;
    }

    /**
     * Also called by NotificationUtils.showNotification, so a push posted before any local
     * notification has its channel.
     */
    static void createNotificationChannel(Context context, NotificationManager notificationManager) {
        // Channels exist only from API 26; below that nothing is created and NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.brivitor", context.getText(R.string.notification), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private static PendingIntent createContentIntent(Context context) {
        Intent notificationIntent = new Intent(context, GameActivity.class);
        // Brings an existing GameActivity to the front instead of stacking a new one; request code
        // 0 with FLAG_UPDATE_CURRENT makes every notification share this one PendingIntent.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onCreate() {
        Logger.logVerbose("LocalNotifiJobService", "onCreate");

        // Both fields are read later in onStartJob, so they are set before any job starts.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        title = getText(R.string.game_title);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.logVerbose("LocalNotifiJobService", "onDestroy");

        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.logVerbose("LocalNotifiJobService", "onStartJob");

        PersistableBundle extras = params.getExtras();
        if (!hasValidExtras(extras)) {
            Logger.logWarning("LocalNotifiJobService", "canStartNotification failed, stopSelf");
            // A job with bad extras is finished without a retry.
            jobFinished(params, false);
            return false;
        }

        String[] contents = extras.getStringArray("NOTIFICATION_CONTENTS");
        long[] times = extras.getLongArray("NOTIFICATION_TIMES");

        pendingIntents = new PendingIntent[contents.length];

        int validCount = scheduleAlarms(this, notificationManager, title, contents, times, pendingIntents);

        // Returning true without calling jobFinished keeps the job active until the system stops
        // it, which triggers onStopJob.
        if (validCount <= 0) {
            Logger.logWarning("LocalNotifiJobService", "noficy count <=0 return job");
            jobFinished(params, false);
            return false;
        } else {
            Logger.logWarning("LocalNotifiJobService", "noficy is " + validCount);
            return true;
        }

    }

    /**
     * Shared with LocalNotificationService. Fills pendingIntents by content index and returns how
     * many alarms were set.
     */
    static int scheduleAlarms(Context context, NotificationManager notificationManager, CharSequence title, String[] contents, long[] times, PendingIntent[] pendingIntents) {
        long now = System.currentTimeMillis();

        // Entries up to one second in the past still count; with now 10,000 the cutoff is 9,000,
        // so 9,500 is scheduled and fires at once, while 9,000 is skipped.
        long cutoff = now - 1000;

        int validCount = 0;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (int ix = 0; ix < contents.length; ++ix) {
            long fireTime = times[ix];
            //非过期的通知
            if (fireTime > cutoff) {
                validCount++;
                Notification notification = buildNotification(context, notificationManager, title, contents[ix], fireTime);

                int requestCode = getRequestCode(ix);
                Intent intent = new Intent(context, NotificationPublisher.class);
                intent.putExtra(NotificationPublisher.notificationIdKey, requestCode);
                intent.putExtra(NotificationPublisher.notificationKey, notification);

                pendingIntents[ix] = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Before API 31 no permission check exists, so exact scheduling is assumed to be
                // allowed.
                boolean canScheduleExact = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    canScheduleExact = alarmManager.canScheduleExactAlarms();
                }

                // canScheduleExact can only be false on API 31 and later, which then falls to the
                // inexact set; setExact is reached only below API 23.
                if (canScheduleExact && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fireTime, pendingIntents[ix]);
                } else {
                    if (canScheduleExact)
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, fireTime, pendingIntents[ix]);
                    else
                        alarmManager.set(AlarmManager.RTC_WAKEUP, fireTime, pendingIntents[ix]);
                }

                // Date.toLocaleString is used only to make the log line readable.
                Date dt = new Date(fireTime);
                String message = String.format("Scheduled Notification content: %s, will trigger at time: %s", contents[ix], dt.toLocaleString());
                Logger.logVerbose("LocalNotifiJobService", message);
            }
        }

        return validCount;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("LocalNotifiJobService", "onStopJob");

        // While the game is not ready, absent, or paused, the set alarms are
        // left in place. Returning true asks for the job to be rescheduled.
        if (!PlatformSdk.gameReady || GameActivity.instance == null || GameActivity.instance.paused)
            return true;

        // A stop before onStartJob filled the array has nothing to cancel.
        if (pendingIntents == null)
            return true;

        cancelAlarms(this, pendingIntents);
        return true;
    }

    /**
     * Shared with LocalNotificationService.onDestroy.
     */
    static void cancelAlarms(Context context, PendingIntent[] pendingIntents) {
        // The array must be non-null; cancel matches each alarm by its PendingIntent.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (int ix = 0; ix < pendingIntents.length; ++ix) {
            PendingIntent pendingIntent = pendingIntents[ix];
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        }
    }
}
