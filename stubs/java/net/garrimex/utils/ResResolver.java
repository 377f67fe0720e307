package net.garrimex.utils;

import android.content.Context;

/**
 * Stand-in for the GarriMex support SDK: looks up the host app's resources by name, so the SDK
 * needs no R class of its own. GarriMexSupport.init hands it the context.
 */
public class ResResolver {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static String getString(String name) {
        return sContext.getString(getId(name, "string"));
    }

    private static int getId(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
