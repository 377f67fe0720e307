package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for the Facebook SDK's app event logger: there is no Facebook server here, so each
 * event is only logged (tag "AppEventsLogger").
 */
public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d("AppEventsLogger", "logPurchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("AppEventsLogger", "logEvent " + eventName + " " + parameters);
    }
}
