package net.garrimex.common;

/**
 * Stand-in for the GarriMex support SDK: process-wide values the SDK's screens read.
 */
public class Const {

    /** True only while a nested SDK fragment is between onResume and onPause. */
    public static boolean isNestedFragmentOnResume = false;
    /** The language the game handed to updateSDKLanguage, as given. */
    public static String ORIGINAL_LANGUAGE = "";
    /** The same language normalised for the server ("zh_Hans" gives "zh-hans"). */
    public static String CORRECT_LANGUAGE = "";
    /** Health-check frequency in seconds from the server's init config; 0 until it answers. */
    public static int HEALTH_CHECK_INIT_FREQ = 0;
    /** The host app's package name, set by GarriMexSupport.init. */
    public static String APP_ID = "";
}
