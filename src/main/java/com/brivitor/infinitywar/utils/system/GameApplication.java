/*
 * Sets up the app process: onCreate builds an AppsFlyer conversion listener whose callbacks only
 * write attribution data or error messages to the debug log, then makes this object the default
 * uncaught-exception handler. On a crash, uncaughtException logs the thread name and stack trace,
 * records an uncaughtException event through CommonUtils.AddFlurryEvent and calls
 * CommonUtils.exitProcess. Should that return, it passes the exception to the handler that was in
 * place before and ends with System.exit(10). isIgnorableException returns false for every
 * throwable, so the warning branch is never taken.
 */
package com.brivitor.infinitywar.utils.system;

import app.BaseApplication;

import app.diagnostics.Logger;

import android.content.res.Configuration;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.brivitor.infinitywar.utils.common.CommonUtils;

import java.util.Map;

/**
 * The Class GameApplication.
 */
public class GameApplication extends BaseApplication implements Thread.UncaughtExceptionHandler {

	/**
	 * Null until onCreate assigns it, so getAttributionListener returns null if called before the
	 * application is created.
	 */
	private AppsFlyerConversionListener attributionListener = null;
	/** The handler installed before this one, which uncaughtException hands on to. */
	private Thread.UncaughtExceptionHandler previousHandler;
    public AppsFlyerConversionListener getAttributionListener(){
        return attributionListener;
    }

	/**
	 * Checks if is ignorable exception.
	 * 
	 * @param e
	 *            the exception
	 * @return true, if is ignorable exception
	 */
	private boolean isIgnorableException(Throwable e) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		attributionListener = new AppsFlyerConversionListener() {
			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()){
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
			}

			@Override
			public void onConversionDataFail(String errorMessage) {
				Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()){
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.d("LOG_TAG", "error onAttributionFailure : "  + errorMessage);
			}
		};

		// Set up the uncaught exception handler
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Must come after saving the old default; in the other order previousHandler would hold
		// this object and uncaughtException would call itself.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (isIgnorableException(e)) {
			Logger.logWarning(
					"GameApplication",
					String.format(
							"Ignoring on thread: %s\n,exception: %s",
							t.getName(),
							Log.getStackTraceString(e)));
			return;
		}
		Logger.logError(
				"GameApplication",
				String.format(
						"Application crashed on thread: %s\nwith uncaught exception: %s",
						t.getName(),
						Log.getStackTraceString(e)));

		CommonUtils.AddFlurryEvent("uncaughtException", "");
		CommonUtils.exitProcess();
		// Thread.getDefaultUncaughtExceptionHandler returns null when no default was set, hence
		// the check; if the previous handler returns normally, System.exit(10) still ends the
		// process.
		if (previousHandler != null)
			previousHandler.uncaughtException(t, e);
		System.exit(10);
	}
}
