/*
 * Plays short sounds through one SoundPool, loads each path on first use and caches its sound id.
 * Playing a cached sound starts it at once and records its stream. Playing an uncached sound
 * starts the load and defers the play until the pool reports the load complete. Volume changes,
 * stops and unloads walk the recorded streams, so only streams started through playSound are
 * affected.
 */
package audio.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import app.diagnostics.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plays short sounds through one SoundPool. loadedSoundIds maps a path to its sound id, or -1 if
 * loading failed. playingStreams maps a path to every stream id started for it. deferredPlays maps
 * the sound id of each sound still loading when it was played to its path and looping flag.
 */
public class SoundEffectPlayer {
    private Context context;
    private SoundPool soundPool;
    private float leftVolume;
    private float rightVolume;
    private HashMap loadedSoundIds;
    private HashMap playingStreams;
    private HashMap deferredPlays;

    public SoundEffectPlayer(Context context) {
        this.context = context;
        this.initState();
    }

    private void initState() {
        this.playingStreams = new HashMap();
        this.loadedSoundIds = new HashMap();
        this.deferredPlays = new HashMap();
        // Up to five streams play at once, on the music stream type.
        this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
        this.leftVolume = 0.5F;
        this.rightVolume = 0.5F;
    }

    /**
     * Returns the pool's sound id, or -1 when opening the file fails. The load itself completes
     * asynchronously, so a valid id does not yet mean the sound can play. Each load uses priority
     * 1.
     */
    public int loadSound(String soundPath) {
        int soundId = -1;

        try {
            if (soundPath.startsWith("/")) {
                soundId = this.soundPool.load(soundPath, 1);
            } else {
                AssetFileDescriptor soundFd = this.context.getAssets().openFd(soundPath);
                soundId = this.soundPool.load(soundFd, 1);
                soundFd.close();
            }
        } catch (Exception ex) {
            Logger.logException("SoundPlayer", ex);
        }

        return soundId;
    }

    public float getVolume() {
        return (this.leftVolume + this.rightVolume) / 2.0F;
    }

    /**
     * Pauses every active stream in the pool, and resumeAll resumes exactly those streams.
     */
    public void pauseAll() {
        this.soundPool.autoPause();
    }

    public void pauseStream(int streamId) {
        this.soundPool.pause(streamId);
    }

    public int playSound(final String soundPath, final boolean isLooping) {
        Integer soundId = (Integer) this.loadedSoundIds.get(soundPath);
        if (soundId != null) {
            // A loop value of -1 repeats the sound until it is stopped, and 0 plays it once. Each
            // stream uses the stored volume, priority 1 and normal rate.
            int streamId = this.soundPool.play(soundId, this.leftVolume, this.rightVolume, 1, isLooping ? -1 : 0, 1.0F);
            ArrayList streamList = (ArrayList) this.playingStreams.get(soundPath);
            if (streamList == null) {
                streamList = new ArrayList();
                this.playingStreams.put(soundPath, streamList);
            }

            // Stream ids accumulate per path until stopStream, stopAll or unloadSound removes
            // them. Streams that finish on their own stay listed.
            streamList.add(streamId);
            return streamId;
        } else if (this.getSoundId(soundPath) == -1) {
            return -1;
        } else {
            // Play again once the sound has finished loading. The listener serves every deferred
            // sound, and loads that nothing waits for play nothing.
            this.deferredPlays.put(this.loadedSoundIds.get(soundPath), new Object[]{soundPath, isLooping});
            // Each deferral installs the listener again, and the new listener behaves the same
            // way, so replacing it loses no pending play.
            this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int soundId, int status) {
                    // Removing the entry makes each deferred play run at most once. A load with a
                    // non-zero status drops the entry without playing.
                    Object[] deferred = (Object[]) SoundEffectPlayer.this.deferredPlays.remove(soundId);
                    if (status == 0 && deferred != null) {
                        // The id is cached by now, so this call takes the first branch and plays.
                        // Its stream id is recorded but never reaches the original caller, who got
                        // -1.
                        SoundEffectPlayer.this.playSound((String) deferred[0], (Boolean) deferred[1]);
                    }
                }
            });
            return -1;
        }
    }

    /**
     * Returns the cached id, or loads and caches it on the first request. A -1 from a failed load
     * is cached too, so later calls return -1 without trying again.
     */
    public int getSoundId(String soundPath) {
        Integer soundId = (Integer) this.loadedSoundIds.get(soundPath);
        if (soundId == null) {
            soundId = this.loadSound(soundPath);
            this.loadedSoundIds.put(soundPath, soundId);
        }

        return soundId;
    }

    /**
     * Every other method dereferences the pool or the maps that are nulled here, so no other
     * method may be called on this object after release.
     */
    public void release() {
        this.soundPool.release();
        this.playingStreams.clear();
        this.loadedSoundIds.clear();
        this.soundPool = null;
        this.playingStreams = null;
        this.loadedSoundIds = null;
        this.deferredPlays = null;
        this.context = null;

    }

    public void resumeAll() {
        this.soundPool.autoResume();
    }

    public void resumeStream(int streamId) {
        this.soundPool.resume(streamId);
    }

    /**
     * Clamps the value to 0..1, so -0.3 becomes 0, then applies it to every recorded stream.
     * Streams started later read it from the fields.
     */
    public void setVolume(float volume) {
        if (volume < 0.0F) {
            volume = 0.0F;
        }

        if (volume > 1.0F) {
            volume = 1.0F;
        }

        this.leftVolume = volume;
        this.rightVolume = volume;
        if (!this.playingStreams.isEmpty()) {
            Iterator iterator = this.playingStreams.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Iterator streamIterator = ((ArrayList) entry.getValue()).iterator();

                while (streamIterator.hasNext()) {
                    Integer streamId = (Integer) streamIterator.next();
                    this.soundPool.setVolume(streamId, this.leftVolume, this.rightVolume);
                }
            }
        }

    }

    /**
     * Any error from a stop is logged, and the map is still cleared afterwards.
     */
    public void stopAll() {
        try {
            if (!this.playingStreams.isEmpty()) {
                Iterator iterator = this.playingStreams.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Iterator streamIterator = ((ArrayList) entry.getValue()).iterator();

                    while (streamIterator.hasNext()) {
                        Integer streamId = (Integer) streamIterator.next();
                        this.soundPool.stop(streamId);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException("SoundPlayer", ex);
        }

        this.playingStreams.clear();
    }

    /**
     * Only the first path whose list holds the id loses it. The id is removed by the position that
     * indexOf gives, so remove takes the int overload and removes that element instead of using
     * the id itself as an index.
     */
    public void stopStream(int streamId) {
        this.soundPool.stop(streamId);
        Iterator iterator = this.playingStreams.keySet().iterator();

        while (iterator.hasNext()) {
            String soundPath = (String) iterator.next();
            if (((ArrayList) this.playingStreams.get(soundPath)).contains(streamId)) {
                ((ArrayList) this.playingStreams.get(soundPath)).remove(((ArrayList) this.playingStreams.get(soundPath)).indexOf(streamId));
                break;
            }
        }
    }

    /**
     * Precondition: the path has a cached id. For a path never passed to getSoundId or playSound,
     * the unload call would unbox null. Stops and forgets the path's recorded streams, then
     * unloads the sound and drops its cached id.
     */
    public void unloadSound(String soundPath) {
        ArrayList streamList = (ArrayList) this.playingStreams.get(soundPath);
        if (streamList != null) {
            Iterator iterator = streamList.iterator();

            while (iterator.hasNext()) {
                Integer streamId = (Integer) iterator.next();
                this.soundPool.stop(streamId);
            }
        }

        this.playingStreams.remove(soundPath);
        Integer soundId = (Integer) this.loadedSoundIds.get(soundPath);
        this.soundPool.unload(soundId);
        this.loadedSoundIds.remove(soundPath);

    }
}
