/*
 * Routes the game's audio and video calls to three static players: one for background music, one
 * for sound effects and one for video. init must run before any other method, because it builds
 * the players from GameActivity.instance before calling the native init, and every other method
 * dereferences those fields. destroy releases the players and nulls the fields, so later calls
 * fail until init runs again. Native release is queued on the game thread rather than run inline.
 */
package com.brivitor.infinitywar.utils.audio;

import audio.player.MusicPlayer;
import audio.player.SoundEffectPlayer;
import audio.player.VideoPlayer;

import com.brivitor.infinitywar.GameActivity;

public abstract class AudioEngine {
  private static MusicPlayer bgmPlayer;
  private static SoundEffectPlayer effectPlayer;
  private static VideoPlayer videoPlayer;
  
  private static native void releaseJNI();
  
  static void releaseNative() {
    releaseJNI();
  }

  private static native void initJNI();

  public static void init() {
    bgmPlayer = new MusicPlayer(GameActivity.instance);
    effectPlayer = new SoundEffectPlayer(GameActivity.instance);
    videoPlayer = new VideoPlayer(GameActivity.instance);
    initJNI();
  }

  public static void pauseAll() {
    bgmPlayer.pause();
    // Effects are stopped here, not paused, so resumeAll, which resumes only the music, cannot
    // bring them back.
    effectPlayer.stopAll();
    videoPlayer.pause();
  }

  public static void destroy() {
    // The native release is only posted to the game thread, so it may run after the Java players
    // below have been released and nulled.
    GameActivity.instance.gameView.runOnGameThread(new Runnable() {
      public void run() {
        AudioEngine.releaseNative();
      }
    });
    bgmPlayer.release();
    effectPlayer.release();
    videoPlayer.destroy();
    bgmPlayer = null;
    effectPlayer = null;
    videoPlayer = null;
  }

  public static void resumeAll() {
    // Only the music resumes; the video paused by pauseAll stays paused.
    bgmPlayer.resume();
  }

  public static float getBGMVolume() {
    return bgmPlayer.getVolume();
  }

  public static float getEffectsVolume() {
    return effectPlayer.getVolume();
  }

  public static boolean isBGMPlaying() {
    return bgmPlayer.isPlaying();
  }

  public static void pauseAllEffects() {
    effectPlayer.pauseAll();
  }

  public static void pauseBGM() {
    bgmPlayer.pause();
  }

  public static void pauseEffect(int streamID) {
    effectPlayer.pauseStream(streamID);
  }

  public static void playBGM(String url, boolean loop) {
    bgmPlayer.playBackground(url, loop);
  }

  public static int playEffect(String url, boolean loop) {
    // While the game is paused, no sound plays and -1 is returned in place of a stream ID.
    if(GameActivity.instance.paused)
      return -1;
     return effectPlayer.playSound(url, loop);
  }

  public static void playRemoteVideo(String url) {
    videoPlayer.play(url);
  }

  public static void playVideo(String url) {
    videoPlayer.playVideo(url);
  }

  public static void preloadBGM(String url) {
    bgmPlayer.loadBackground(url);
  }

  public static void preloadEffect(String url) {
    // Preloading relies on the side effect of getSoundId; the returned ID is discarded.
    effectPlayer.getSoundId(url);
  }

  public static void resumeAllEffects() {
    effectPlayer.resumeAll();
  }

  public static void resumeBGM() {
    bgmPlayer.resume();
  }

  public static void resumeEffect(int streamID) {
    effectPlayer.resumeStream(streamID);
  }

  public static void rewindBGM() {
    bgmPlayer.restart();
  }

  public static void setBGMVolume(float volume) {
    bgmPlayer.setVolume(volume);
  }

  public static void setEffectsVolume(float volume) {
    effectPlayer.setVolume(volume);
  }

  public static void stopAllEffects() {
    effectPlayer.stopAll();
  }

  public static void stopBGM() {
    bgmPlayer.stop();
  }

  public static void stopEffect(int streamID) {
    effectPlayer.stopStream(streamID);
  }

  public static void unloadEffect(String path) {
    effectPlayer.unloadSound(path);
  }
}
