/*
 * Plays one background track at a time through a single MediaPlayer, and keeps the path that
 * player was built for so that a repeated request for the same track reuses it. A path beginning
 * with a slash is read from the file system, and any other path from the app's assets. The volume
 * is kept in two fields and applied to each new player. wasPaused lets resume restart only a track
 * that pause stopped. Errors while building or restarting a player are logged, not thrown.
 */
package audio.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import app.diagnostics.Logger;

public class MusicPlayer {
    private Context context;
    private MediaPlayer player;
    private float leftVolume;
    private float rightVolume;
    private boolean wasPaused;
    private String currentPath;

    public MusicPlayer(Context context) {
        this.context = context;
        this.initState();
    }

    /**
     * Returns a prepared player already set to the stored volume. If opening or preparing fails,
     * the error is logged, the player is released and null is returned.
     */
    private MediaPlayer createPlayer(String audioPath) {
        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            if (audioPath.startsWith("/")) {
                mediaPlayer.setDataSource(audioPath);
            } else {
                AssetFileDescriptor descriptor = this.context.getAssets().openFd(audioPath);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            }

            mediaPlayer.prepare();
            mediaPlayer.setVolume(this.leftVolume, this.rightVolume);
        } catch (Exception ex) {
            Logger.logException("MusicPlayer", ex);
            mediaPlayer.release();
            mediaPlayer = null;
        }

        return mediaPlayer;
    }

    private void initState() {
        this.leftVolume = 0.5F;
        this.rightVolume = 0.5F;
        this.player = null;
        this.wasPaused = false;
        this.currentPath = null;
    }

    public float getVolume() {
        // Reports zero whenever no player exists, even though the stored level remains: after
        // setVolume(0.8) with no player this returns 0, and once a player is built it returns 0.8.
        return this.player != null ? (this.leftVolume + this.rightVolume) / 2.0F : 0.0F;
    }

    public boolean isPlaying() {
        if (this.player == null) {
            return false;
        }
        return this.player.isPlaying();

    }

    public void pause() {
        if (this.player != null && this.player.isPlaying()) {
            this.player.pause();
            this.wasPaused = true;
        }
    }

    /**
     * A new player is built only when the path differs from the last one, and the same path reuses
     * the existing player. currentPath is set even when building fails, so a repeat call with that
     * path finds a null player, logs the error and plays nothing.
     */
    public void playBackground(String bgPath, boolean isLooping) {
        if (this.currentPath == null) {
            this.player = createPlayer(bgPath);
            this.currentPath = bgPath;
        } else if (!this.currentPath.equals(bgPath)) {
            if (this.player != null) {
                this.player.release();
            }

            this.player = createPlayer(bgPath);
            this.currentPath = bgPath;
        }

        if (this.player == null) {
            Log.e("MusicPlayer", "playBGM: background media player is null");
        } else {
            // Stopping and preparing again makes each call begin from the start, even if the track
            // is already playing.
            this.player.stop();
            this.player.setLooping(isLooping);

            try {
                this.player.prepare();
                this.player.seekTo(0);
                this.player.start();
                this.wasPaused = false;
            } catch (Exception ex) {
                Logger.logException("MusicPlayer", ex);
            }

        }
    }

    /**
     * Builds the player like playBackground but does not start it, so a later playBackground with
     * the same path or a restart begins it.
     */
    public void loadBackground(String bgPath) {
        if (this.currentPath == null || !this.currentPath.equals(bgPath)) {
            if (this.player != null) {
                this.player.release();
            }

            this.player = createPlayer(bgPath);
            this.currentPath = bgPath;
        }
    }

    public void release() {
        if (this.player != null) {
            this.player.release();
        }

        this.context = null;
    }

    public void resume() {
        // Only a track halted by pause is resumed. stop, restart and playBackground clear the
        // flag, so resume then does nothing.
        if (this.player != null && this.wasPaused) {
            this.player.start();
            this.wasPaused = false;
        }
    }

    public void restart() {
        if (this.player != null) {
            this.player.stop();

            try {
                this.player.prepare();
                this.player.seekTo(0);
                this.player.start();
                this.wasPaused = false;
            } catch (Exception ex) {
                Logger.logException("MusicPlayer", ex);
            }
        }
    }

    public void setVolume(float volume) {
        // Clamps the value to 0..1, so 1.7 becomes 1.0. The value is stored for players built
        // later and applied to the current one.
        if (volume < 0.0F) {
            volume = 0.0F;
        }
        if (volume > 1.0F) {
            volume = 1.0F;
        }
        this.leftVolume = volume;
        this.rightVolume = volume;

        if (this.player != null) {
            this.player.setVolume(volume, volume);
        }

    }

    public void stop() {
        if (this.player != null) {
            this.player.stop();
            this.wasPaused = false;
        }
    }
}
