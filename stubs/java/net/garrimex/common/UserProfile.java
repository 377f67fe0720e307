package net.garrimex.common;

/**
 * Stand-in for the GarriMex support SDK: the player the support screens speak for, set by
 * GarriMexSupport.updateUserInfo and setPushTokenAndPlatform.
 */
public class UserProfile {

    public static String USER_ID = "";
    public static String USER_NAME = "";
    public static String USER_TAGS = "";
    public static String CUSTOM_DATA = "";
    public static String PUSH_TOKEN = "";
    public static String PUSH_PLATFORM = "";
}
