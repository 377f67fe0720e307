/*
 * Starts GameActivity, then hands JPush broadcasts to JPushReceiver, first checking that the
 * manifest resolves each action to that receiver. While the game is paused, a received
 * notification for the accepted project is kept as a one-shot push param, and opening it starts
 * GameActivity. Notifications for another project, or sent while the game runs, are dropped.
 * Registration ids reach the engine only while PlatformSdk.gameReady is true. Each test resets the
 * static GameActivity.pushParam first, and each delivery idles the main looper so that posted work
 * has run before the asserts.
 */
package com.brivitor.infinitywar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.brivitor.infinitywar.utils.common.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import platform.PlatformSdk;

/** Job 15 (JPush): the push SDK's broadcasts reach JPushReceiver through its manifest filter (Robolectric does not
 * deliver to manifest receivers, so the test hands them over). */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    /**
     * The project value here is the one the receiver accepts, and the param value is what
     * GetInitPushParam later hands back.
     */
    private static final String OURS = "{\"project\":\"thearkwar\",\"param\":\"page=mail\"}";
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() {
        GameActivity.pushParam = null;
        game = Robolectric.buildActivity(GameActivity.class).setup();
        GameTestSupport.waitFor(() -> game.get().gameView != null);
    }

    /** Delivers the broadcast as the system does to the receiver the manifest names for it. */
    private void broadcast(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        // Checking the first resolved receiver makes a change to the manifest filter fail here,
        // rather than the test calling the receiver directly regardless.
        assertEquals(JPushReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        new JPushReceiver().onReceive(app, intent);
        // Runs whatever the receiver posted to the main looper, so the asserts see its effects.
        shadowOf(game.get().getMainLooper()).idle();
    }

    private void notificationReceived(String extra) {
        broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.EXTRA", extra));
    }

    private Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void notificationOpened(String extra) {
        broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.EXTRA", extra));
    }

    @Test
    public void notificationWhilePausedKeepsParamAndOpeningStartsGame() {
        // The pause puts the game out of the running state, which is where received notifications
        // are kept.
        game.pause();
        notificationReceived(OURS);
        assertEquals("page=mail", CommonUtils.GetInitPushParam());
        // The param is handed out once: the first read gives "page=mail", and the next read gives
        // the empty string.
        assertEquals("", CommonUtils.GetInitPushParam());

        notificationOpened(OURS);
        Intent started = nextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly these two. NEW_TASK is required because the receiver was given
        // the application context, not an activity, to start from.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        // The notification id is copied from the opened broadcast into the started intent.
        assertEquals(7, started.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0));
    }

    @Test
    public void openingReadsTheProjectOfTheTappedNotification() {
        game.pause();
        notificationReceived(OURS);
        // A later notification from another project must not change the outcome, so the open goes
        // by the project in its own extra, not by the last one received.
        notificationReceived("{\"project\":\"otherproject\"}");
        notificationOpened(OURS);
        assertEquals(GameActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationWhileRunningIsSkipped() {
        notificationReceived("{\"project\":\"thearkwar\",\"param\":\"page=mail\"}");
        assertNull(GameActivity.pushParam);
    }

    @Test
    public void notificationOfAnotherProjectIsNeitherKeptNorOpened() {
        game.pause();
        notificationReceived("{\"project\":\"otherproject\",\"param\":\"page=mail\"}");
        // An opened broadcast with no extras at all must start nothing either.
        broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));

        assertNull(GameActivity.pushParam);
        // Null means no activity was started during this test.
        assertNull(nextStartedActivity());
    }

    @Test
    public void registrationReachesTheEngineOnlyWhileTheGameIsStarted() {
        broadcast(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "rid-1"));
        GameTestSupport.awaitEngineCall("CommonUtils.OnNotify(JPUSH:rid-1)");

        // rid-2 is sent while gameReady is false and must never appear in the log.
        PlatformSdk.gameReady = false;
        broadcast(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "rid-2"));
        PlatformSdk.gameReady = true;
        broadcast(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "rid-3"));
        GameTestSupport.awaitEngineCall("CommonUtils.OnNotify(JPUSH:rid-3)");
        // Waiting for rid-3 first idles the looper past anything rid-2 could have posted, so its
        // absence here is meaningful.
        assertFalse(GameTestSupport.engineCalls().contains("CommonUtils.OnNotify(JPUSH:rid-2)"));
    }
}
