/*
 * Follows a local push from the engine's queue to a posted notification. addLocalPush stores a
 * text and trigger time, and scheduleLocalPush turns the whole queue into one pending job whose
 * extras carry the texts. Running that job sets one alarm per future time. Delivering an alarm
 * hands its saved broadcast intent to NotificationPublisher, which posts the notification; the
 * helpers play the system's part at each hop. Further tests cover past times, stopping the job
 * while the game is paused or running, cancelling everything, and the service used below API 26.
 */
package com.brivitor.infinitywar.utils.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.GameTestSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Job 14: local pushes queued by the engine become a job, then alarms, then notifications. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private GameActivity activity;
    private JobScheduler jobScheduler;
    private NotificationManager notificationManager;
    private ShadowAlarmManager alarms;
    private long now;

    @Before
    public void setUp() {
        activity = GameTestSupport.startGame();
        jobScheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Every trigger time is an offset from this single reading; for example, now + 60000 is
        // one minute ahead and now - 60000 one minute past.
        now = System.currentTimeMillis();
    }

    /** The system runs the scheduled job with the extras it was scheduled with. */
    private LocalNotificationJobService runJob(JobInfo job) {
        // Each run gets a freshly created service, and onStartJob receives parameters rebuilt from
        // the pending JobInfo, so it reads exactly the scheduled extras.
        LocalNotificationJobService service = Robolectric.buildService(LocalNotificationJobService.class).create().get();
        service.onStartJob(parameters(job));
        return service;
    }

    private static JobParameters parameters(JobInfo job) {
        // Only the job id and extras matter here; every other constructor argument is null, zero
        // or false.
        return new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null);
    }

    /** The system hands the alarm's broadcast to NotificationPublisher. */
    private void deliver(ScheduledAlarm alarm) {
        // First checks that the alarm's intent resolves to NotificationPublisher in the manifest,
        // so a wrong receiver fails here rather than silently in onReceive.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationPublisher.class.getName(), activity.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        new NotificationPublisher().onReceive(activity, intent);
    }

    @Test
    public void scheduledPushesBecomeJobAlarmsAndNotifications() {
        NotificationUtils.addLocalPush("first", now + 60000);
        NotificationUtils.addLocalPush("second", now + 120000);
        NotificationUtils.scheduleLocalPush();

        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        // Two pushes still produce a single job; their times travel with it and become separate
        // alarms only when the job runs.
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(LocalNotificationJobService.class.getName(), job.getService().getClassName());
        assertArrayEquals(new String[] {"first", "second"}, job.getExtras().getStringArray("NOTIFICATION_CONTENTS"));

        runJob(job);
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Alarms are returned in queue order, so the first one is due at now + 60000.
        assertEquals(now + 60000, scheduled.get(0).getTriggerAtMs());

        deliver(scheduled.get(1));
        // The notification id follows the push's place in the queue, so the second push is looked
        // up under 201.
        Notification posted = shadowOf(notificationManager).getNotification(201);
        assertEquals("second", shadowOf(posted).getContentText().toString());
    }

    @Test
    public void pastPushIsSkippedAndTheOthersKeepTheirIds() {
        NotificationUtils.addLocalPush("missed", now - 60000);
        NotificationUtils.addLocalPush("later", now + 60000);
        NotificationUtils.scheduleLocalPush();

        // The past push gets no alarm but keeps its queue slot, so later, second in the queue, is
        // still posted under 201.
        runJob(jobScheduler.getAllPendingJobs().get(0));
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        deliver(scheduled.get(0));
        assertEquals(1, shadowOf(notificationManager).size());
        assertEquals("later", shadowOf(shadowOf(notificationManager).getNotification(201)).getContentText().toString());
    }

    @Test
    public void jobWithOnlyPastPushesFinishesWithoutReschedule() {
        NotificationUtils.addLocalPush("missed", now - 60000);
        NotificationUtils.scheduleLocalPush();

        // With nothing left to schedule, the job reports itself finished and asks for no
        // reschedule.
        LocalNotificationJobService service = runJob(jobScheduler.getAllPendingJobs().get(0));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void stoppedJobCancelsItsAlarmsOnlyWhileTheGameRuns() {
        NotificationUtils.addLocalPush("later", now + 60000);
        NotificationUtils.scheduleLocalPush();
        JobInfo job = jobScheduler.getAllPendingJobs().get(0);
        LocalNotificationJobService service = runJob(job);

        // While the game is paused, onStopJob returns true, which asks the system to reschedule,
        // and it leaves the alarm in place.
        activity.paused = true;
        assertTrue(service.onStopJob(parameters(job)));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Once the game is running again, stopping the job removes its alarms; the return value is
        // not checked in this case.
        activity.paused = false;
        service.onStopJob(parameters(job));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancelAllNotificationsClearsPostedNotificationsAndJobs() {
        NotificationUtils.addLocalPush("later", now + 60000);
        NotificationUtils.scheduleLocalPush();
        runJob(jobScheduler.getAllPendingJobs().get(0));
        deliver(alarms.getScheduledAlarms().get(0));

        // A single call removes both the posted notification and the pending job.
        NotificationUtils.cancelAllNotifications();
        assertEquals(0, shadowOf(notificationManager).size());
        assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
    }

    /** Below API 26 the game starts LocalNotificationService with the same arrays as extras. */
    @Test
    public void serviceSetsAlarmsFromItsExtrasAndCancelsThemWhenDestroyed() {
        // The arrays pair by index: missed is one minute in the past and later one minute ahead.
        Intent intent = new Intent(activity, LocalNotificationService.class)
                .putExtra("NOTIFICATION_CONTENTS", new String[] {"missed", "later"})
                .putExtra("NOTIFICATION_TIMES", new long[] {now - 60000, now + 60000});
        // startCommand runs onStartCommand with the intent given to buildService.
        ServiceController<LocalNotificationService> controller = Robolectric.buildService(LocalNotificationService.class, intent).create().startCommand(0, 1);

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // As with the job, the past entry is skipped and later, second in the arrays, is posted
        // under 201.
        assertEquals(1, scheduled.size());
        deliver(scheduled.get(0));
        assertEquals("later", shadowOf(shadowOf(notificationManager).getNotification(201)).getContentText().toString());

        // Destroying the service cancels the alarms it set.
        controller.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
