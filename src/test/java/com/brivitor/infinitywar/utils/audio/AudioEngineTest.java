/*
 * Starts the game, then calls AudioEngine's static music, effect and video methods the way the
 * engine does, and checks the results on Robolectric's shadow players. Each MediaPlayer created
 * after setup is recorded through a create listener, so players.get(0) is the first one the test
 * causes. Effect playbacks are read from the SoundPool held by AudioEngine's private effectPlayer,
 * which is reached by reflection. The video tests watch the engine log for start, skip and end
 * notifications, and look for the skip ImageButton among the game layout's children.
 */
package com.brivitor.infinitywar.utils.audio;

import static com.brivitor.infinitywar.GameTestSupport.awaitEngineCall;
import static com.brivitor.infinitywar.GameTestSupport.engineCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import app.diagnostics.DeviceInfo;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.GameTestSupport;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

/** Job 5: music, sound effects and video, as the engine calls them, over Robolectric's players. */
@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {
    private GameActivity activity;
    /**
     * Filled by the create listener, in the order the players are created.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startGame() {
        activity = GameTestSupport.startGame();
        // The listener is set after the game starts, so players made during startup are not in the
        // list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** A media file of one second in the game's documents. */
    private String media(String name) {
        String path = DeviceInfo.getDocPath() + "/" + name;
        // The shadow player can prepare a data source only once info for it is added. Here the
        // info is 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return path;
    }

    private ShadowSoundPool soundPool() throws Exception {
        // Reads the private static effectPlayer and then its soundPool field; renaming either
        // field makes these tests throw NoSuchFieldException.
        Field effects = AudioEngine.class.getDeclaredField("effectPlayer");
        effects.setAccessible(true);
        Object player = effects.get(null);
        Field pool = player.getClass().getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(player));
    }

    private ImageButton skipButton() {
        // Scans only the layout's direct children and returns the first ImageButton, or null when
        // there is none.
        for (int i = 0; i < activity.getGameLayout().getChildCount(); i++) {
            View child = activity.getGameLayout().getChildAt(i);
            if (child instanceof ImageButton) {
                return (ImageButton) child;
            }
        }
        return null;
    }

    @Test
    public void musicPlaysPausesResumesAndStops() {
        // The volume is set before playing. The player's left volume reads 1, not 1.5, so the
        // value is capped at 1.
        AudioEngine.setBGMVolume(1.5f);
        AudioEngine.playBGM(media("bgm.ogg"), true);
        assertTrue(AudioEngine.isBGMPlaying());
        assertEquals(1f, players.get(0).getLeftVolume(), 0f);

        AudioEngine.pauseBGM();
        assertFalse(AudioEngine.isBGMPlaying());
        AudioEngine.resumeBGM();
        assertTrue(AudioEngine.isBGMPlaying());
        AudioEngine.stopBGM();
        // Once the music is stopped, resume does not start it again.
        AudioEngine.resumeBGM();
        assertFalse(AudioEngine.isBGMPlaying());
    }

    @Test
    public void preloadedEffectPlaysAtItsVolumeUntilUnloaded() throws Exception {
        String hit = DeviceInfo.getDocPath() + "/hit.ogg";
        AudioEngine.preloadEffect(hit);
        // A volume set after the preload still applies to the next play, which records 0.25.
        AudioEngine.setEffectsVolume(0.25f);

        int stream = AudioEngine.playEffect(hit, false);
        // Stream ids of real plays are positive, while -1 means nothing was played, as after the
        // unload below.
        assertTrue(stream > 0);
        ShadowSoundPool.Playback playback = soundPool().getPathPlaybacks(hit).get(0);
        assertEquals(0.25f, playback.leftVolume, 0f);
        // loop=false maps to a SoundPool loop count of 0; true maps to -1, as the next test shows.
        assertEquals(0, playback.loop);

        AudioEngine.stopEffect(stream);
        AudioEngine.unloadEffect(hit);
        assertEquals(-1, AudioEngine.playEffect(hit, false));
    }

    @Test
    public void effectNotYetLoadedPlaysOnceLoaded() throws Exception {
        String boom = DeviceInfo.getDocPath() + "/boom.ogg";
        // Playing an effect that is not loaded yet returns -1 and plays nothing. The play is held
        // until the pool reports the load, and then runs with loop -1 as asked.
        assertEquals(-1, AudioEngine.playEffect(boom, true));
        assertFalse(soundPool().wasPathPlayed(boom));

        soundPool().notifyPathLoaded(boom, true);
        assertEquals(-1, soundPool().getPathPlaybacks(boom).get(0).loop);
    }

    @Test
    public void effectsPlayedWhileLoadingEachPlayOnceOnTheirOwnLoad() throws Exception {
        String hit = DeviceInfo.getDocPath() + "/hit.ogg";
        String boom = DeviceInfo.getDocPath() + "/boom.ogg";
        String bell = DeviceInfo.getDocPath() + "/bell.ogg";
        AudioEngine.playEffect(hit, false);
        AudioEngine.playEffect(boom, false);
        AudioEngine.preloadEffect(bell);

        soundPool().notifyPathLoaded(hit, true);
        soundPool().notifyPathLoaded(boom, true);
        soundPool().notifyPathLoaded(bell, true);
        // Each pending play runs exactly once, on its own load. A preloaded effect that nobody
        // asked to play stays silent when it loads.
        assertEquals(1, soundPool().getPathPlaybacks(hit).size());
        assertEquals(1, soundPool().getPathPlaybacks(boom).size());
        assertFalse(soundPool().wasPathPlayed(bell));
    }

    @Test
    public void videoShowsSkipButtonAndReportsStartAndSkip() {
        AudioEngine.playVideo(media("intro.mp4"));
        awaitEngineCall("CommonUtils.OnNotify(videoPlayStart)");
        ImageButton skip = skipButton();
        assertEquals(0x7f0700fc, shadowOf(skip.getDrawable()).getCreatedFromResId());

        skip.performClick();
        awaitEngineCall("CommonUtils.OnNotify(videoPlaySkip)");
        // Skipping removes the button, and the end notification must not follow a skip.
        assertNull(skipButton());
        assertFalse(engineCalls().contains("CommonUtils.OnNotify(videoPlayEnd)"));
    }

    @Test
    public void videoPlayedAgainWhileShowingStartsAgainWithOneSkipButton() {
        AudioEngine.playVideo(media("intro.mp4"));
        awaitEngineCall("CommonUtils.OnNotify(videoPlayStart)");
        AudioEngine.playVideo(media("outro.mp4"));
        // A second playVideo while the first is showing starts over and reports start again. A
        // single click then leaves no button, so only one was ever added.
        GameTestSupport.waitFor(() -> engineCalls().stream().filter("CommonUtils.OnNotify(videoPlayStart)"::equals).count() == 2);

        skipButton().performClick();
        assertNull(skipButton());
    }

    @Test
    public void videoPlayedToTheEndReportsEnd() {
        AudioEngine.playRemoteVideo(media("intro.mp4"));
        awaitEngineCall("CommonUtils.OnNotify(videoPlayStart)");

        // Advancing the main looper's clock 2 seconds runs past the 1000 ms length given in media,
        // so the shadow player completes and the end is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitEngineCall("CommonUtils.OnNotify(videoPlayEnd)");
        assertNull(skipButton());
    }
}
