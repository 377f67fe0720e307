package net.garrimex.utils;

import android.util.Log;

/**
 * Stand-in for the GarriMex support SDK: debug log under a "GarriMex-" tag.
 */
public class TLog {

    public static void d(String tag, String msg) {
        Log.d("GarriMex-" + tag, msg);
    }
}
