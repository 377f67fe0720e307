package net.garrimex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the GarriMex support SDK: the SDK's own SharedPreferences file. GarriMexSupport.init
 * hands it the context.
 */
public class SpUtil {

    private static volatile SpUtil sInstance;

    private final SharedPreferences mPrefs;

    private SpUtil(Context context) {
        mPrefs = context.getSharedPreferences("garrimex_sp", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sInstance = new SpUtil(context.getApplicationContext());
    }

    public static SpUtil getInstance() {
        return sInstance;
    }

    public void put(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /** "" when nothing is stored under the key. */
    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
