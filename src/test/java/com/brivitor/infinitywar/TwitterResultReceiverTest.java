/*
 * Starts the game, then sends tweet composer result broadcasts addressed to the app's package,
 * handing each one to every receiver the package manager resolves. Each receiver is created by
 * class name. The tests check that success and failure reach the engine as notify callbacks, that
 * a failure also clears the active TwitterCore session, and that no result is reported while
 * PlatformSdk.gameReady is false.
 */
package com.brivitor.infinitywar;

import static com.brivitor.infinitywar.GameTestSupport.awaitEngineCall;
import static com.brivitor.infinitywar.GameTestSupport.engineCalls;
import static com.brivitor.infinitywar.GameTestSupport.startGame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformSdk;

/** Job 18: the tweet composer's result broadcasts reach the engine through the manifest receiver. */
@RunWith(RobolectricTestRunner.class)
public class TwitterResultReceiverTest {
    private GameActivity activity;

    @Before
    public void setUp() {
        activity = startGame();
    }

    /**
     * Hands the broadcast to each receiver the package manager resolves for it, as the system does
     * (Robolectric registers no manifest receivers when it reads the manifest from the resource apk).
     */
    public static void deliver(Context context, Intent intent) throws Exception {
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context, intent);
        }
    }

    private void broadcast(String result) throws Exception {
        // The action is the composer prefix plus the result name; setPackage limits resolution to
        // this app's own receivers.
        deliver(activity, new Intent("com.twitter.sdk.android.tweetcomposer." + result).setPackage(activity.getPackageName()));
    }

    @Test
    public void uploadSuccessReachesTheEngine() throws Exception {
        broadcast("UPLOAD_SUCCESS");
        awaitEngineCall("SNSTwitter.callLuaNotifyCallback(TwitterUploadSuccess)");
    }

    @Test
    public void uploadFailureReachesTheEngineAndDropsTheSession() throws Exception {
        // An active session is set first, so that the failure's clearing of it can be seen.
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(5));
        broadcast("UPLOAD_FAILURE");
        awaitEngineCall("SNSTwitter.callLuaNotifyCallback(TwitterUploadFailure)");
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
    }

    @Test
    public void resultsBeforeTheGameIsReadyAreDropped() throws Exception {
        PlatformSdk.gameReady = false;
        try {
            broadcast("UPLOAD_SUCCESS");
            // The looper is idled inside the try, so posted work runs while gameReady is still
            // false.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The flag is restored even if delivery throws.
            PlatformSdk.gameReady = true;
        }
        // Matching on the whole joined list catches both the success and the failure message.
        assertFalse(engineCalls().toString().contains("TwitterUpload"));
    }
}
