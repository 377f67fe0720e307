/*
 * Keeps a static queue of pending local pushes and hands it to the platform scheduler. On Android
 * 8 and later the queue goes out as a JobScheduler job for LocalNotificationJobService; below that
 * it goes out as a service intent for LocalNotificationService. Both paths carry the same two
 * parallel arrays. initLocalPush must be called before any queue method, because pushes is null
 * until then and again after releaseLocalPush. The class also posts immediate notifications and
 * builds alert dialogs. Most methods read GameActivity.instance and need it to be set.
 */
package com.brivitor.infinitywar.utils.notification;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.R;

import app.diagnostics.Logger;
import app.image.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public abstract class NotificationUtils {

    /**
     * Only createLocalPushIntent and createLocalPushJob check it for null; the other methods
     * assume initLocalPush has run.
     */
    private static List<ScheduledPush> pushes;

    /**
     * Raised before each job is built, so the first id is 1 and each new job gets its own id
     * instead of replacing an earlier one.
     */
    static int jobCounter = 0;

    private native static void releaseJNI();

    static void releaseNative() {
        releaseJNI();
    }

    private native static void initJNI();

    public static void addLocalPush(String content, long fireTime) {
        ScheduledPush message = new ScheduledPush();
        message.content = content;
        // Boxed into the Long field, then unboxed when it is copied into the times array.
        message.triggerTime = fireTime;
        pushes.add(message);
    }

    /**
     * True from API 26, which picks the job path over the service path in scheduling and
     * cancelling.
     */
    public static boolean isNotificationChannelSupported() {
        boolean channelSupported = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelSupported = true;
        }
        return channelSupported;
    }

    public static AlertDialog createAlertDialog(final Context context, String message, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(message))
                .setCancelable(false);

        // A URL made only of spaces counts as absent, and then OK just closes the dialog. With a
        // URL, OK opens it, and a failure such as no matching app is logged rather than thrown.
        if (url != null && url.trim().length() != 0) {
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));

                    try {
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        Logger.logException("NotificationUtils", ex);
                    }
                }
            }).setNegativeButton(R.string.ignore, null);
        } else {
            builder.setPositiveButton(R.string.ok, null);
        }

        return builder.create();
    }

    public static void cancelAllLocalPush() {
        pushes.clear();
    }

    public static void showNotification(Context context, String content, String url, String bigImgUrl) {
        long postTime = System.currentTimeMillis();
        Spanned styledContent = Html.fromHtml(content);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Created before posting so that, on Android 8 and later, the notification has a channel.
        LocalNotificationJobService.createNotificationChannel(context, notificationManager);

        String contentTitle = context.getString(R.string.app_name);

        Intent intent = new Intent(context, GameActivity.class);

        // The intent keeps GameActivity as its explicit target; the action and data only add the
        // URL.
        if (url != null && url.trim().length() != 0) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        }

        // Intents that differ in action or data get distinct PendingIntents even with request code
        // 0.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.brivitor")
                .setContentIntent(contentIntent)
                .setContentTitle(contentTitle)
                .setContentText(styledContent)
                .setWhen(postTime)
                .setSmallIcon(R.drawable.ic_stat_notify);

        Bitmap bmp =null;
        // Null or empty skips the download; the call blocks until the bitmap returns, and a null
        // result leaves the large icon unset.
        if(!(bigImgUrl == null || bigImgUrl.equals(""))) {
            bmp = ImageDownloader.downloadBitmap(bigImgUrl);
        }

        if(bmp!=null){
            builder.setLargeIcon(bmp);
        }

        final Notification n = builder.build();
        n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        n.ledARGB = Color.RED;
        n.ledOnMS = 1000;
        n.ledOffMS = 500;

        // Elapsed milliseconds cut to an int serve as the id, so separate posts normally do not
        // replace each other.
        notificationManager.notify((int) SystemClock.elapsedRealtime(), n);
    }

    /**
     * Returns null when nothing is queued; contents and times are copied in list order, so index i
     * in both arrays describes the same push.
     */
    public static Intent createLocalPushIntent() {
        if (pushes == null || pushes.isEmpty()) {
            return null;
        }

        String contents[] = new String[pushes.size()];
        long times[] = new long[pushes.size()];

        int ix = 0;
        for (ScheduledPush msg : pushes) {
            contents[ix] = msg.content;
            times[ix] = msg.triggerTime;

            ix++;
        }

        Intent serviceIntent = new Intent(GameActivity.instance, LocalNotificationService.class);
        serviceIntent.putExtra("NOTIFICATION_CONTENTS", contents);
        serviceIntent.putExtra("NOTIFICATION_TIMES", times);

        return serviceIntent;
    }

    public static JobInfo createLocalPushJob() {
        if (pushes == null || pushes.isEmpty()) {
            return null;
        }

        String contents[] = new String[pushes.size()];
        long times[] = new long[pushes.size()];

        int ix = 0;
        for (ScheduledPush msg : pushes) {
            contents[ix] = msg.content;
            times[ix] = msg.triggerTime;

            ix++;
        }

        final int androidVersion = Build.VERSION.SDK_INT;
        final PersistableBundle extras = new PersistableBundle();
        extras.putStringArray("NOTIFICATION_CONTENTS", contents);
        extras.putLongArray("NOTIFICATION_TIMES", times);

        final ComponentName serviceName = new ComponentName(GameActivity.instance, LocalNotificationJobService.class);

        jobCounter += 1;

        // Below API 24 the job is periodic at 1000 ms; from 24 it runs once after exactly one
        // second, is persisted across reboots, and retries with a 30 s linear backoff.
        if (androidVersion < Build.VERSION_CODES.N) {
            return new JobInfo.Builder(jobCounter, serviceName).setPeriodic(1000).setExtras(extras).build();
        } else {
            return new JobInfo.Builder(jobCounter, serviceName).setMinimumLatency(1000).setOverrideDeadline(1000).setExtras(extras).setPersisted(true).setBackoffCriteria(30000, JobInfo.BACKOFF_POLICY_LINEAR).build();
        }
    }

    public static void initLocalPush() {
        pushes = new ArrayList<>();
        initJNI();
    }

    public static void releaseLocalPush() {
        // Native release is queued on the game thread, while the Java list is cleared and nulled
        // at once without waiting for it.
        GameActivity.instance.gameView.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                releaseNative();
            }
        });

        if (pushes.size() > 0) {
            pushes.clear();
        }
        pushes = null;
    }

    /**
     * The queue is not emptied here, so a second call schedules the same pushes again under a new
     * job id or service start.
     */
    public static void scheduleLocalPush() {
        if (isNotificationChannelSupported()) {
            JobInfo notificationJob = createLocalPushJob();

            if (notificationJob != null) {
                JobScheduler jobScheduler = (JobScheduler) GameActivity.instance.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.schedule(notificationJob);
            }
        } else {
            Intent intent = createLocalPushIntent();

            if (intent != null) {
                GameActivity.instance.startService(intent);
            }
        }
    }

    public static void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) GameActivity.instance.getSystemService(GameActivity.instance.NOTIFICATION_SERVICE);
        // This removes notifications already shown; the branch below then cancels every job of
        // this app, or stops the service on older versions.
        notificationManager.cancelAll();
        if (isNotificationChannelSupported()) {
            JobScheduler jobScheduler = (JobScheduler) GameActivity.instance.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();
        } else {
            Intent serviceIntent = new Intent(GameActivity.instance, LocalNotificationService.class);
            GameActivity.instance.stopService(serviceIntent);
        }
    }

    public static void setLocalPushSwitch(final String type, final boolean on) {

    }

}
