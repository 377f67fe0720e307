package app.applink;

import android.content.Intent;
import android.os.Bundle;

public abstract class AppLinkUtils {

    /**
     * {@code al_applink_data} is the key of the App Link data bundle extra in an intent.
     */
    private static final String APPLINK_DATA = "al_applink_data";

    /**
     * <p>Get App Link data from {@code intent}.</p>
     *
     * <p>If the incoming {@code intent} carries no such bundle extra,
     * this method will return {@code null}.</p>
     *
     * @param intent an App Link intent
     */
    public static Bundle getAppLinkData(Intent intent) {
        // Returns null when the extra is absent. A null intent throws NullPointerException here.
        return intent.getBundleExtra(APPLINK_DATA);
    }
}
