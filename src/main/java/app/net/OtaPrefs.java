/*
 * Wraps a private SharedPreferences file named hstar_ota that stores string and boolean settings.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;

import app.attribution.Web2AppSdk;

public class OtaPrefs {

    /**
     * This field is static, so every OtaPrefs object uses the same file, and each constructor call
     * loads it again through the Web2AppSdk application.
     */
    private static SharedPreferences prefs;

    public static OtaPrefs instance;

    public OtaPrefs() {
        init();
    }

    /**
     * Returns instance when it is set; while it is null, each call builds a new OtaPrefs.
     */
    public static OtaPrefs getInstance() {
        if(instance == null) {
            return new OtaPrefs();
        }
        else
            return instance;
    }

    public void init() {
        prefs = Web2AppSdk.getInstance().application.getSharedPreferences("hstar_ota", Context.MODE_PRIVATE);
    }

    /**
     * A null value is stored as "", so getString then returns "" rather than defValue. commit
     * writes synchronously and blocks the calling thread.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, (value == null? "": value));
        editor.commit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean val) {
        prefs.edit().putBoolean(key, val).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
