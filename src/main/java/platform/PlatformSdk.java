/*
 * Connects the game, through static methods it calls at lifecycle points, to Firebase Analytics
 * and Messaging, AppsFlyer attribution, Google Play services and the GarriMex push setter. The
 * push flow starts in onAppCreate: startPushSetup marks push as initialized and requests the FCM
 * token. When gameReady is true the token is sent through GameActivity.instance at once; otherwise
 * it waits in pendingToken until flushPendingToken sends and clears it. Analytics calls need
 * initFirebase to have set analytics first; until then they throw inside their try blocks and only
 * log.
 */
package platform;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.utils.sns.SNSGoogleplus;
import com.brivitor.infinitywar.utils.system.GameApplication;

import app.diagnostics.Logger;
import app.storage.StorageUtils;

import net.garrimex.config.enums.PushPlatform;
import net.garrimex.init.GarriMexSupport;

import app.billing.BillingManager;

public abstract class PlatformSdk {
    /**
     * Holds an FCM token that arrived before the game was ready; "" means none is waiting.
     */
    private static String pendingToken = "";
    private static FirebaseAnalytics analytics;
    /**
     * Set by startPushSetup and enablePush, and cleared by resetPushInitialized.
     */
    private static boolean pushInitialized;

    /**
     * getPushToken always adds the 9-character "FIREBASE:" prefix, so substring(9) strips it, e.g.
     * "FIREBASE:abc" becomes "abc". With nothing stored, GarriMex receives "".
     */
    public static void registerPushToken() {
        String deviceToken = getPushToken();
        if (deviceToken != null && !deviceToken.equals("") && deviceToken.startsWith("FIREBASE:")) {
            GarriMexSupport.setPushTokenAndPlatform(deviceToken.substring(9), PushPlatform.FIREBASE);
        }
    }

    public static void setPendingToken(String token) {
        pendingToken = token;
    }
    /**
     * gameReady decides whether a newly fetched token goes straight to GameActivity or is cached.
     */
    public static boolean gameReady;
    public static boolean sdkReady;

    /**
     * The listener runs when the token task completes, on the main thread by default. A failed
     * task leaves both the cache and the server untouched.
     */
    private static void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            String token = task.getResult();
            if (gameReady && GameActivity.instance != null) {
                GameActivity.instance.sendRegistrationToServer(token);
            } else {
                // 游戏未就绪，缓存 token
                setPendingToken(token);
            }
        });
    }

    private static void markPushInitialized() {
        if (!pushInitialized) pushInitialized = true;
    }

    private static void startPushSetup() {
        markPushInitialized();
        fetchFcmToken();
    }


    /**
     * GameActivity.instance must be non-null whenever a token is waiting. Clearing pendingToken
     * after sending stops a second call from sending the same token again.
     */
    public static void flushPendingToken() {
        // 把缓存的 token 下发
        if (pendingToken != null && !pendingToken.equals("")) {
            GameActivity.instance.sendRegistrationToServer(pendingToken);
            pendingToken = "";
        }

    }

    /**
     * Runs the Play services advertising-id lookup, which must not run on the main thread, on the
     * AsyncTask pool. A lookup that throws leaves any stored ADVERTISE_ID untouched.
     */
    public static void fetchAdvertisingId() {
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) {
                String id = "";
                try {
                    AdvertisingIdClient.Info info =
                            AdvertisingIdClient.getAdvertisingIdInfo(GameActivity.instance);
                    id = info.getId();
                } catch (Exception e) {}
                if (!id.equals("")) {
                    StorageUtils.putString("ADVERTISE_ID", id);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public static void setUserName(String name) {
    }

    public static void setUserId(String id) {
    }

    public static void setServerId(String serverId) {
    }

    public static void setUserProperty(String key, String value) {
    }

    public static BillingManager createBillingManager() {
        return new BillingManager();
    }

    public static boolean isPlayServicesAvailable() {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GameActivity.instance);
        return result == com.google.android.gms.common.ConnectionResult.SUCCESS;
    }

    public static final String getUserAgent(Context ctx) {
        return "";
    }

    /**
     * Always adds the "FIREBASE:" prefix, so with no DEVICE_TOKEN stored the result is just the
     * prefix, never an empty string.
     */
    public static String getPushToken() {
        SharedPreferences prefs = StorageUtils.getPrefs();
        return "FIREBASE:"+prefs.getString("DEVICE_TOKEN", "");
    }

    /**
     * Both channel flags return false, so ChannelUtil.getChannel yields GooglePlay.
     */
    public static boolean isAlipayChannel() {
        return false;
    }

    public static boolean isHuaweiChannel() {
        return false;
    }

    public static void trackEvent(String eventName, String jsonMap) {
    }

    public static void trackLevelEvent(String eventName, String level, String platform, int loginway) {
    }

    /**
     * The float amount is widened to double for the value parameter, so 0.99f is logged as about
     * 0.9900000095.
     */
    public static void trackPurchase(String currency, float amount) {
        try {
            Bundle params = new Bundle();
            params.putString("currency", currency);
            params.putDouble("value", amount);
            analytics.logEvent("purchase", params);
        } catch (Exception e) {
            Logger.logException("FlavorSetting", e);
        }
    }

    /**
     * Uses the product id itself as the event name, with the price as its value.
     */
    public static void trackRevenue(String productId, float price) {
        try {
            Bundle params = new Bundle();
            params.putDouble("value", price);
            analytics.logEvent(productId, params);
        } catch (Exception e) {
            Logger.logException("FlavorSetting", e);
        }
    }

    public static void setDebug(boolean b) {

    }

    /**
     * SNSGoogleplus.init runs first. If FirebaseAnalytics cannot be obtained, analytics stays null
     * and later tracking calls only log exceptions.
     */
    public static void initFirebase() {
        SNSGoogleplus.init();
        try {
            analytics = FirebaseAnalytics.getInstance(GameActivity.instance);
        } catch (Exception e) {
            Logger.logException("FlavorSetting", e);
        }
    }

    public static void onAppCreate() {
        startPushSetup();

    }

    /**
     * Needs GameActivity.instance to exist, and passes the application's attribution listener
     * before starting tracking on the application. initSdk and initTracking both come here, so
     * calling both repeats init and start.
     */
    public static void initAppsFlyer() {
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", ((GameApplication) GameActivity.instance.getApplication()).getAttributionListener(), GameActivity.instance.getApplicationContext());
        AppsFlyerLib.getInstance().start(GameActivity.instance.getApplication());

    }

    public static void initSdk() {
        initAppsFlyer();

    }

    public static void logEvent(String eventName) {
        try {
            Bundle params = new Bundle();
            analytics.logEvent(eventName, params);
        } catch (Exception e) {
            Logger.logException("FlavorSetting", e);
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void initTracking() {
        initAppsFlyer();

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public static void onSdkStart() {
    }

    public static void resetPushInitialized() {
        pushInitialized = false;
    }
    public static void enablePush() {
        markPushInitialized();
    }
    public static String title = "";
}
