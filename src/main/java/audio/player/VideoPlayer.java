/*
 * Shows a full-screen video over the game layout with a skip button in the bottom right corner,
 * and reports videoPlayStart, videoPlayEnd or videoPlaySkip through CommonUtils.notifyLua. All
 * view and player work runs on the UI thread of GameActivity.instance. Each playback replaces the
 * previous surface and player. The display is attached when the new surface is created, and
 * playback begins once asynchronous preparation finishes. pause sets a flag so that the next
 * creation of the surface starts the video again.
 */
package audio.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.utils.common.CommonUtils;

import java.io.IOException;

public class VideoPlayer {
    private Context context;
    private MediaPlayer videoPlayer;
    private SurfaceView surfaceView;
    private ImageButton skipButton;
    /**
     * Set by pause, and cleared by surfaceCreated after it restarts the player, or by the next
     * playback.
     */
    private boolean pendingResume;

    public VideoPlayer(Context context) {
        this.context = context;
        this.setup();
    }

    /**
     * Adds and removes views, so the whole body runs on the UI thread and this method returns
     * before the video is prepared. videoUri goes to MediaPlayer.setDataSource as a path or URI
     * string.
     */
    private void startPlayback(final String videoUri) {
        GameActivity.instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The surface from the previous video is removed, so at most one video surface
                // stays in the layout.
                if (surfaceView != null) {
                    GameActivity.instance.getGameLayout().removeView(surfaceView);
                    surfaceView = null;
                }
                surfaceView = new SurfaceView(context);
                surfaceView.setZOrderOnTop(true);
                surfaceView.setZOrderMediaOverlay(true);
                surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        // Runs each time this surface is created. If pause ran beforehand,
                        // playback starts again here.
                        if (videoPlayer != null) {
                            videoPlayer.setDisplay(holder);
                            if (pendingResume) {
                                videoPlayer.start();
                                pendingResume = false;
                            }
                        }
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {

                    }
                });

                RelativeLayout.LayoutParams params_surfaceview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                GameActivity.instance.getGameLayout().addView(surfaceView, params_surfaceview);
                // The skip button is built once and reused for later videos. Its listener reads
                // the videoPlayer field when clicked, so it always acts on the latest player.
                if (skipButton == null) {
                    skipButton = new ImageButton(context);
                    skipButton.setImageResource(2131165436);
                    skipButton.getBackground().setAlpha(0);
                    skipButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // A click after the video has ended or been skipped finds a null
                            // player and does nothing.
                            if (videoPlayer != null) {
                                videoPlayer.stop();
                                videoPlayer.setDisplay(null);
                                videoPlayer.release();
                                videoPlayer = null;
                                // The surface is only hidden here. It stays in the layout until
                                // the next playback removes it.
                                if (surfaceView != null) {
                                    surfaceView.setVisibility(View.INVISIBLE);
                                }
                                if (skipButton != null) {
                                    GameActivity.instance.getGameLayout().removeView(skipButton);

                                }
                                CommonUtils.notifyLua("videoPlaySkip");

                            }


                        }
                    });
                }
                RelativeLayout.LayoutParams params_skip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // A button still showing from the previous video is taken off first.
                GameActivity.instance.getGameLayout().removeView(skipButton);
                GameActivity.instance.getGameLayout().addView(skipButton, params_skip);
                // Move the skip button to the bottom right corner once it has been measured.
                skipButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener stays registered until the button has a non-zero size, then
                        // removes itself, so the margins are set once per playback.
                        int width = skipButton.getWidth();
                        int height = skipButton.getHeight();

                        if (width > 0 && height > 0) {
                            skipButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(skipButton.getLayoutParams());
                            // The left and top margins place the button's right and bottom edges
                            // on the layout's. For example, a layout ending at 1920 by 1080 and a
                            // 96 by 96 button give margins of 1824 and 984.
                            params.setMargins(GameActivity.instance.getGameLayout().getRight() - width, GameActivity.instance.getGameLayout().getBottom() - height, 0, 0);
                            skipButton.setLayoutParams(params);

                        }
                    }
                });
                // A player from the previous video is released before the new one is made, even if
                // it is still playing.
                if (videoPlayer != null) {
                    videoPlayer.release();
                    videoPlayer = null;
                }
                videoPlayer = new MediaPlayer();
                videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (surfaceView != null) {
                            surfaceView.setVisibility(View.INVISIBLE);
                        }
                        if (skipButton != null) {
                            GameActivity.instance.getGameLayout().removeView(skipButton);
                        }

                        // mp is the current player. It is released and the field is cleared, so
                        // later pause, skip or destroy calls see null.
                        mp.release();
                        videoPlayer = null;
                        CommonUtils.notifyLua("videoPlayEnd");
                    }
                });
                videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Starts without waiting for the surface, and surfaceCreated attaches the
                        // display when the surface exists.
                        mp.start();
                        CommonUtils.notifyLua("videoPlayStart");
                    }
                });
                // The flag is cleared before loading, so a pause during the previous video does
                // not start this one when its surface is created.
                try {
                    // If setDataSource throws, videoPlayStart is never sent; the video ends at once
                    // with videoPlayEnd.
                    pendingResume = false;
                    videoPlayer.reset();
                    videoPlayer.setDataSource(videoUri);
                    videoPlayer.prepareAsync();

                } catch (IOException e) {
                    e.printStackTrace();
                    surfaceView.setVisibility(View.INVISIBLE);
                    GameActivity.instance.getGameLayout().removeView(skipButton);
                    CommonUtils.notifyLua("videoPlayEnd");
                }
            }
        });
    }

    private void setup() {
    }

    /**
     * Same as playVideo: both hand the uri to startPlayback.
     */
    public void play(String videoUri) {
        this.startPlayback(videoUri);
    }

    public void playVideo(String videoUri) {
        this.startPlayback(videoUri);
    }

    /**
     * Only a video that is playing is paused and flagged. It resumes only through surfaceCreated
     * on its surface, which clears the flag.
     */
    public void pause() {
        if (this.videoPlayer != null && this.videoPlayer.isPlaying()) {
            this.videoPlayer.pause();
            this.pendingResume = true;
        }
    }

    /**
     * Hides the surface and releases the player; the skip button stays as it is.
     */
    public void destroy() {
        if (this.surfaceView != null) {
            this.surfaceView.setVisibility(View.GONE);
        }
        // The player is released without being stopped and without any notifyLua event, so the Lua
        // side gets neither videoPlayEnd nor videoPlaySkip.
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
            this.videoPlayer = null;
        }

        this.context = null;
    }
}
