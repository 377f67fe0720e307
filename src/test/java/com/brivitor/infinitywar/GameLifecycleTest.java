/*
 * Each test builds GameActivity through an ActivityController, waits for its game view, then steps
 * the lifecycle. It checks the engine calls recorded by GameTestSupport, the audio state and any
 * dialogs. Lifecycle callbacks hand work to the game thread, so drainGameThread queues a marker
 * task and waits for it. Because that thread runs its tasks in order, everything queued earlier
 * has run once the marker has. playMusic registers fake media info for a path under the doc folder
 * so the shadow player can start it.
 */
package com.brivitor.infinitywar;

import static com.brivitor.infinitywar.GameTestSupport.awaitEngineCall;
import static com.brivitor.infinitywar.GameTestSupport.engineCalls;
import static com.brivitor.infinitywar.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.diagnostics.DeviceInfo;

import com.brivitor.infinitywar.utils.audio.AudioEngine;
import com.brivitor.infinitywar.utils.keyboard.TextObject;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 2: pause, resume, back key and destroy of GameActivity, as the system drives them. */
@RunWith(RobolectricTestRunner.class)
public class GameLifecycleTest {
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        waitFor(() -> activity.gameView != null);
    }

    /** Waits until the game thread has run everything queued on it so far. */
    private void drainGameThread() {
        AtomicBoolean done = new AtomicBoolean();
        activity.gameView.runOnGameThread(() -> done.set(true));
        waitFor(done::get);
    }

    private void playMusic() {
        String bgm = DeviceInfo.getDocPath() + "/bgm.ogg";
        // ShadowMediaPlayer needs media info for a data source before it can prepare it: 60000 ms
        // long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bgm), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioEngine.playBGM(bgm, true);
        assertTrue(AudioEngine.isBGMPlaying());
    }

    @Test
    public void pauseTellsEngineAndSilencesAudio() {
        playMusic();
        String effect = DeviceInfo.getDocPath() + "/hit.ogg";
        AudioEngine.preloadEffect(effect);

        controller.pause();
        drainGameThread();

        List<String> calls = engineCalls();
        // The pause call must be the last engine call, so nothing reached the engine after it.
        assertEquals("CommonUtils.callLuaOnPause()", calls.get(calls.size() - 1));
        assertFalse(AudioEngine.isBGMPlaying());
        // playEffect gives -1 while paused, even for an effect that was preloaded.
        assertEquals(-1, AudioEngine.playEffect(effect, false));
    }

    /** Pause and resume queue on the one game thread, so a resume while it is busy still comes after the pause. */
    @Test
    public void resumeRightAfterPauseReachesEngineAfterItAndMusicPlaysOn() {
        playMusic();
        CountDownLatch busy = new CountDownLatch(1);
        // Holds the game thread on the latch so that both pause and resume queue up behind it
        // before either runs.
        activity.gameView.runOnGameThread(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        controller.pause().resume();
        busy.countDown();
        drainGameThread();

        List<String> calls = engineCalls();
        int pause = calls.indexOf("CommonUtils.callLuaOnPause()");
        assertTrue(pause >= 0);
        assertTrue(calls.indexOf("CommonUtils.callLuaOnResume()") > pause);
        // Music plays again after the pause and resume pair, and the activity no longer counts as
        // paused.
        assertTrue(AudioEngine.isBGMPlaying());
        assertFalse(activity.paused);
    }

    @Test
    public void backKeyWithEngineAnsweringZeroShowsExitDialogThatQuits() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        awaitEngineCall("CommonUtils.callLuaOnBackPressed()");
        // The dialog appears only after the engine's answer is handled, so it is polled until it
        // is showing.
        waitFor(() -> shadowOf(activity).getDialogById(1) != null && shadowOf(activity).getDialogById(1).isShowing());
        AlertDialog dialog = (AlertDialog) shadowOf(activity).getDialogById(1);
        assertEquals(activity.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());

        // Confirming releases the engine and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitEngineCall("CommonUtils.releaseJNI()");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyReleasesEveryPart() {
        // As on a device, the queued audio pause has run before destroy drops the players.
        controller.pause();
        drainGameThread();
        controller.stop().destroy();

        // Every listed part must report its own releaseJNI call on destroy.
        for (String part : new String[] {"CommonUtils", "AudioEngine", "TextObject", "NotificationUtils", "StoreUtils"}) {
            awaitEngineCall(part + ".releaseJNI()");
        }
        // Destroy also clears TextObject's static edit text.
        assertNull(TextObject.mEditText);
    }
}
