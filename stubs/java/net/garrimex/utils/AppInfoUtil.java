package net.garrimex.utils;

import android.content.Context;

/**
 * Stand-in for the GarriMex support SDK: facts about the host app.
 */
public class AppInfoUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
