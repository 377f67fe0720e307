package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's interface class (JPushInterface, here under its obfuscated name d):
 * the broadcast actions and extra keys a JPush receiver reads. There is no JPush service here, so
 * these broadcasts come only from whoever sends them.
 */
public class d {
    /** Connection state change; the state is under k_3. */
    public static final String a = "cn.jpush.android.intent.CONNECTION";
    /** Registration; the id is under l. */
    public static final String b = "cn.jpush.android.intent.REGISTRATION";
    /** Custom message received; the text is under t. */
    public static final String e = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Notification received; its id is under x and its extra data under w. */
    public static final String f = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Notification opened by the user. */
    public static final String g = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Rich push callback; its extra data is under w. */
    public static final String E = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String l = "cn.jpush.android.REGISTRATION_ID";
    public static final String t = "cn.jpush.android.MESSAGE";
    public static final String w = "cn.jpush.android.EXTRA";
    public static final String x = "cn.jpush.android.NOTIFICATION_ID";
    public static final String k_3 = "cn.jpush.android.CONNECTION_CHANGE";
}
