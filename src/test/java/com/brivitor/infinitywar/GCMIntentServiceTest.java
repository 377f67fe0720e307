/*
 * Each test builds c2dm intents, pushes them through deliver and then checks the side effects. The
 * intents are either a message with project and param extras, or a registration carrying an id or
 * an error. The side effects are notifications, GameActivity.pushParam and
 * CommonUtils.GetInitPushParam, the stored device token, or dialogs and activities that get
 * started. Whether the game is paused decides between notifying and only logging, so the message
 * tests pause the controller first. setUp clears the static pushParam so each test starts without
 * one.
 */
package com.brivitor.infinitywar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.brivitor.infinitywar.google.gcm.GCMMessageActivity;
import com.google.android.gcm.GCMBroadcastReceiver;
import com.brivitor.infinitywar.utils.common.CommonUtils;

import app.storage.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import platform.PlatformSdk;

/** Job 15 (GCM): GCM's c2dm broadcasts reach GCMIntentService through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() {
        GameActivity.pushParam = null;
    }

    private GameActivity startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        // The game view appears only after startup work finishes, so the helper waits for it
        // instead of returning right after setup.
        GameTestSupport.waitFor(() -> game.get().gameView != null);
        return game.get();
    }

    /**
     * Delivers the intent as GCM broadcasts it to the receiver that the manifest names for it
     * (Robolectric does not deliver to manifest receivers), then runs the service that the
     * receiver started and waits until its worker thread has handled it.
     */
    private static void deliver(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The package name as category is what the manifest receiver's filter matches, which the
        // next line asserts.
        intent.addCategory(app.getPackageName());
        assertEquals(GCMBroadcastReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        new GCMBroadcastReceiver().onReceive(app, intent);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) gives start id 1; the wait below treats stopSelf reporting that id as
        // the worker having finished.
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
        GameTestSupport.waitFor(() -> shadowOf(service.get()).getStopSelfId() == 1);
        service.destroy();
    }

    private static Intent message(String project, String param) {
        // The message text carries HTML bold tags, which the notification is expected to strip.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Your <b>army</b> is ready").putExtra("project", project).putExtra("param", param);
    }

    private static Intent registration(String id) {
        return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", id);
    }

    private NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageWhilePausedShowsNotificationAndKeepsParamOnce() {
        startGame();
        game.pause();

        deliver(message("thearkwar", "page=army"));

        assertEquals(1, shadowOf(notifications()).size());
        assertNotNull(notifications().getNotificationChannel("com.brivitor"));
        assertEquals("Your army is ready", shadowOf(shadowOf(notifications()).getAllNotifications().get(0)).getContentText().toString());
        // The param is handed out once: the second read returns an empty string.
        assertEquals("page=army", CommonUtils.GetInitPushParam());
        assertEquals("", CommonUtils.GetInitPushParam());
    }

    @Test
    public void messageWhileRunningOrForAnotherProjectIsOnlyLogged() {
        startGame();
        // Delivered while the game runs, so it is only logged.
        deliver(message("thearkwar", "page=army"));
        game.pause();
        // Paused now, but the project is not thearkwar, so it is again only logged.
        deliver(message("otherproject", "page=army"));

        assertEquals(0, shadowOf(notifications()).size());
        assertNull(GameActivity.pushParam);
    }

    @Test
    public void messageAskingForAlertOpensMessageActivity() {
        startGame();
        game.pause();
        // need_alert TRUE with a url opens GCMMessageActivity instead of posting a notification.
        deliver(message("thearkwar", "").putExtra("need_alert", "TRUE").putExtra("url", "http://127.0.0.1/news"));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GCMMessageActivity.class.getName(), started.getComponent().getClassName());
        GCMMessageActivity activity = Robolectric.buildActivity(GCMMessageActivity.class, started).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Your army is ready", shadowOf(dialog).getMessage().toString());

        // The positive button starts an activity with the url as its data and finishes the message
        // activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/news", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        assertNull(GameActivity.pushParam);
    }

    @Test
    public void registrationWhileGameIsReadyStoresDeviceToken() {
        startGame();
        deliver(registration("token-1"));

        assertEquals("token-1", StorageUtils.getPrefs().getString("DEVICE_TOKEN", null));
        // The same token is exposed with a FIREBASE: prefix.
        assertEquals("FIREBASE:token-1", PlatformSdk.getPushToken());
    }

    @Test
    public void registrationBeforeStartIsStoredWhenGameStarts() {
        // With gameReady false the registration is held and only stored once the game starts.
        PlatformSdk.gameReady = false;
        deliver(registration("token-2"));

        startGame();
        assertEquals("token-2", StorageUtils.getPrefs().getString("DEVICE_TOKEN", null));
    }

    @Test
    public void missingAccountErrorOffersToAddOne() {
        GameActivity activity = startGame();
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
        // The error is shown through the main looper, so the looper is run before the dialog is
        // read.
        shadowOf(activity.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_ADD_ACCOUNT, started.getAction());
    }

    @Test
    public void errorsBeforeTheGameStartsAreSkipped() {
        // GCM started the process, so no game screen or handler exists yet
        GameActivity.instance = null;
        GameActivity.messageHandler = null;
        // onError is called directly; with no instance or handler, neither error may raise a
        // dialog.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        service.onError(service, "AUTHENTICATION_FAILED");
        service.onError(service, "ACCOUNT_MISSING");
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
