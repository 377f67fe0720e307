/*
 * Runs the game's start-up and lifecycle from one Activity. onCreate installs a main-looper
 * handler and loads the native library. If a stored data version calls for an upgrade, it starts
 * unzipping the bundled data; otherwise it goes straight on. Codes posted to the handler drive a
 * loading overlay, then the expansion data step, and finally startGame. startGame initializes each
 * subsystem in a fixed order, creates the engine view, marks PlatformSdk ready and flushes any
 * push token held in the meantime. The static instance, messageHandler and pushParam are shared
 * with other classes.
 */
package com.brivitor.infinitywar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.attribution.Web2AppSdk;
import app.billing.BillingManager;
import app.diagnostics.DeviceInfo;
import app.diagnostics.Logger;
import app.gl.GLView;
import app.storage.StorageUtils;

import com.brivitor.infinitywar.utils.audio.AudioEngine;
import com.brivitor.infinitywar.utils.common.CommonUtils;
import com.brivitor.infinitywar.utils.gl.GL2JNILib;
import com.brivitor.infinitywar.utils.keyboard.TextObject;
import com.brivitor.infinitywar.utils.notification.NotificationUtils;
import com.brivitor.infinitywar.utils.sns.SNSFacebook;
import com.brivitor.infinitywar.utils.sns.SNSGoogleplus;
import com.brivitor.infinitywar.utils.sns.SNSTwitter;
import com.brivitor.infinitywar.utils.sns.SNSWeibo;
import com.brivitor.infinitywar.utils.store.StoreUtils;
import com.brivitor.infinitywar.utils.view.MyRelativeLayout;
import com.brivitor.infinitywar.wxapi.WXEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.garrimex.init.GarriMexSupport;

import platform.PlatformSdk;

/**
 * The game's one screen: starts every part, unzips the bundled data, then hands the view over to
 * the native engine through a GLView placed on the game layout.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";
    /**
     * Preference key whose stored version decides whether the bundled data must be unzipped again.
     */
    private static final String KEY_GAME_DATA_VERSION = "KEY_LAST_UNZIP_GAME_VERSION_CODE";
    /**
     * Preference key for the same version check applied to the expansion data.
     */
    private static final String KEY_DOWNLOAD_DATA_VERSION = "KEY_LAST_UNZIP_DOWNLOAD_VERSION_CODE";

    /**
     * Set in onCreate and read by other classes, such as the GCM tasks and GcmRegistrationHandler,
     * to reach the running screen.
     */
    public static GameActivity instance;
    /** Main-looper handler for the codes StorageUtils and CommonUtils post (1000-1014). */
    public static Handler messageHandler;
    public static boolean isActive = true;
    /** Push parameter kept until the game asks for it once (CommonUtils.GetInitPushParam). */
    public static String pushParam;

    /**
     * The lifecycle methods test this for null to tell whether the engine's view exists yet.
     */
    public GLView gameView;
    public BillingManager billingManager;
    /**
     * Follows onPause and onResume, so other classes can read whether the screen is in the
     * background.
     */
    public boolean paused;

    private MyRelativeLayout gameLayout;
    /**
     * loadingImage and loadingText are created together by showLoading and removed together by
     * startGame. A non-null loadingImage means the overlay is showing.
     */
    private ImageView loadingImage;
    private TextView loadingText;
    private SensorManager sensorManager;
    /**
     * Registered and unregistered by enableAccelerometer; both callbacks ignore what they receive.
     */
    private final SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Hands out the stored push parameter once and clears it. The first call after a push returns
     * its value, the next returns an empty string, and a null parameter is also returned as empty.
     */
    public static String consumePendingPage() {
        String page = pushParam == null ? "" : pushParam;
        pushParam = null;
        return page;
    }

    public MyRelativeLayout getGameLayout() {
        return gameLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Bound to the main looper whatever thread posts to it, so codes sent from unzip threads
        // are handled on the UI thread, where the views may be changed.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onGameMessage(msg);
            }
        };
        // CommonUtils' static handlers take the looper of the thread that loads the class.
        CommonUtils.md5("");
        // The engine library must be loaded before startGame and the classes it initializes make
        // native calls.
        System.loadLibrary("engine");

        // Created before any message can arrive, because showLoading and startGame add views to it
        // and remove views from it.
        gameLayout = new MyRelativeLayout(this, null);
        setContentView(gameLayout);
        DeviceInfo.init();
        StorageUtils.setupFirstRun();
        PlatformSdk.fetchAdvertisingId();

        // Two start paths. Either the unzip runs asynchronously and this method returns, with the
        // handler's 1003 case later calling onGameDataReady, or onGameDataReady is called at once.
        if (StorageUtils.needsUpgrade(KEY_GAME_DATA_VERSION)) {
            StorageUtils.startUnzipGameData();
        } else {
            onGameDataReady();
        }
    }

    /**
     * Dispatches the codes posted to messageHandler. Pairs of codes share a branch: 1000/1012 show
     * the overlay, 1001/1013 add an error text, and 1002/1011 add a progress value taken from
     * arg1. 1003 and 1014 continue the start chain, and 1004/1005 set and clear keep-screen-on.
     * Unknown codes are only logged.
     */
    private void onGameMessage(Message msg) {
        switch (msg.what) {
            case 1000:
            case 1012:
                showLoading();
                break;
            case 1001:
            case 1013:
                showLoading();
                // showLoading must run first, because loadingText is null until it has. A code
                // that arrives after startGame creates the overlay again.
                loadingText.setText(R.string.loading_error);
                break;
            case 1002:
            case 1011:
                showLoading();
                // arg1 fills the string's format argument; for example, arg1 = 42 puts 42 into the
                // progress text.
                loadingText.setText(getString(R.string.loading_progress, msg.arg1));
                break;
            case 1003:
                onGameDataReady();
                break;
            case 1014:
                startGame();
                break;
            case 1004:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 1005:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            default:
                Logger.logWarning(TAG, "unknown message " + msg.what);
        }
    }

    /**
     * A repeat call while the overlay is up returns early, so many progress messages reuse the
     * same two views.
     */
    private void showLoading() {
        if (loadingImage != null) {
            return;
        }
        loadingImage = new ImageView(this);
        // A full-screen image with a text centred at the bottom. Both are added last, so they draw
        // over anything already in gameLayout.
        loadingImage.setImageResource(R.drawable.landscape_loading);
        loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);
        gameLayout.addView(loadingImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingText = new TextView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gameLayout.addView(loadingText, params);
    }

    /** The bundled data is in place; the expansion (OBB) data follows when there is any. */
    private void onGameDataReady() {
        // The second unzip starts only when an .obb file exists and its stored version calls for
        // it. Otherwise, for example when there is no OBB folder at all, the game starts at once.
        if (getExpansionFileNames().length > 0 && StorageUtils.needsUpgrade(KEY_DOWNLOAD_DATA_VERSION)) {
            StorageUtils.startUnzipDownloadData();
        } else {
            startGame();
        }
    }

    /**
     * Removes the overlay if it is showing, then initializes in a fixed order: paths and native
     * utilities, audio, text, notifications, billing and store, the social SDKs, platform SDKs,
     * attribution and finally the engine view. gameReady is set only after createView, and the
     * pending token is flushed only after that, so a token that arrived earlier was held rather
     * than sent.
     */
    private void startGame() {
        if (loadingImage != null) {
            gameLayout.removeView(loadingImage);
            gameLayout.removeView(loadingText);
            loadingImage = null;
            loadingText = null;
        }
        GL2JNILib.setupPaths();
        CommonUtils.initNative();
        AudioEngine.init();
        TextObject.initialize();
        NotificationUtils.initLocalPush();
        // billingManager is created before StoreUtils initializes billing. onDestroy calls destroy
        // on it only when gameView is set.
        billingManager = PlatformSdk.createBillingManager();
        StoreUtils.initNative();
        StoreUtils.initBilling();
        SNSFacebook.init();
        SNSTwitter.init(this);
        SNSWeibo.init();
        WXEntryActivity.registerApp();
        PlatformSdk.initFirebase();
        PlatformSdk.initSdk();
        PlatformSdk.onAppCreate();
        // The base URL comes from resources; the remaining arguments are passed as fixed values.
        Web2AppSdk.init(getApplication(), getString(R.string.web2app_base_url), "", true, "", null);
        GarriMexSupport.init(this, getString(R.string.garrimex_host));
        GL2JNILib.createView();
        PlatformSdk.gameReady = true;
        PlatformSdk.flushPendingToken();
    }

    /** Names of the expansion files present in the OBB folder. */
    public String[] getExpansionFileNames() {
        // Lists the OBB folder and keeps the names ending in .obb. If the folder is missing or
        // unreadable, listFiles returns null and the result is an empty array.
        List<String> names = new ArrayList<>();
        File[] files = new File(DeviceInfo.getObbPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".obb")) {
                    names.add(file.getName());
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * The sensor manager is fetched on the first call and reused after that. interval is given in
     * seconds and becomes the microsecond sampling period; for example, 0.02 becomes 20000.
     */
    public void enableAccelerometer(boolean enabled, float interval) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        }
        if (enabled) {
            sensorManager.registerListener(accelerometerListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), (int) (interval * 1000000));
        } else {
            sensorManager.unregisterListener(accelerometerListener);
        }
    }

    /**
     * Only writes a debug log line.
     */
    public void onIdleHook() {
        Logger.logDebug(TAG, "idle");
    }

    /** Hands a string to the engine. */
    public void sendMessage(String message) {
        CommonUtils.notifyLua(message);
    }

    /** Keeps the push registration token where PlatformSdk.getPushToken reads it. */
    public void sendRegistrationToServer(String token) {
        // Stores the token under the DEVICE_TOKEN key, replacing any earlier one.
        StorageUtils.putString("DEVICE_TOKEN", token);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 1:
                return builder.setTitle(R.string.app_name).setMessage(R.string.exit_message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Steps run in this order: release on the game thread, finish the
                                // activity, then end the process.
                                CommonUtils.releaseOnGameThread();
                                finish();
                                CommonUtils.exitProcess();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).create();
            case 5:
                return builder.setMessage(R.string.consume_failed).setPositiveButton(R.string.ok, null).create();
            case 6:
                return builder.setMessage(R.string.store_unavailable).setPositiveButton(R.string.ok, null).create();
            case 14:
                return builder.setMessage(R.string.store_channel_unavailable).setPositiveButton(R.string.ok, null).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so the default handling never finishes the activity
            // directly; the exit goes through CommonUtils instead.
            CommonUtils.showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to all four SDK handlers, whatever its request code.
        SNSFacebook.onActivityResult(requestCode, resultCode, data);
        SNSGoogleplus.onActivityResult(requestCode, resultCode, data);
        SNSTwitter.handleActivityResult(requestCode, resultCode, data);
        SNSWeibo.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest launch intent rather
        // than the first one.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused is set even before the game starts, but the engine view and CommonUtils are
        // paused only once gameView exists.
        paused = true;
        if (gameView != null) {
            gameView.onPause();
            CommonUtils.pauseAll();
        }
        PlatformSdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (gameView != null) {
            gameView.onResume();
            CommonUtils.resumeAll();
        }
        PlatformSdk.onResume();
    }

    @Override
    protected void onDestroy() {
        // The native-side teardown runs only when gameView exists, matching what startGame set up.
        if (gameView != null) {
            CommonUtils.releaseOnGameThread();
            AudioEngine.destroy();
            TextObject.destroy();
            NotificationUtils.releaseLocalPush();
            StoreUtils.releaseNativeAsync();
            billingManager.destroy();
        }
        DeviceInfo.release();
        StorageUtils.releasePrefs();
        // Cleared so that registration ids arriving after teardown go to PlatformSdk's pending
        // slot instead of to this activity.
        PlatformSdk.gameReady = false;
        super.onDestroy();
    }
}
