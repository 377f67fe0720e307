package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK: there is no attribution server here, so events are only logged
 * (tag "AppsFlyer") and start() reports the missing conversion data to the listener.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Returns void here, whereas the AppsFlyer SDK's init returns the AppsFlyerLib for chaining;
     * devKey is only logged.
     */
    public void init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        Log.d("AppsFlyer", "init " + devKey);
        listener = conversionListener;
    }

    public void start(Context context) {
        Log.d("AppsFlyer", "start");
        if (listener != null) {
            listener.onConversionDataFail("no attribution server");
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", "logEvent " + eventName + " " + eventValues);
    }
}
