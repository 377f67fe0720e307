/*
 * Holds only the action and extra-key constants, whereas the JPush SDK's JPushInterface also has
 * methods such as init and getRegistrationID.
 */
package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's interface class: the broadcast actions and extra keys a JPush
 * receiver reads. There is no JPush service here, so these broadcasts come only from whoever
 * sends them.
 */
public class JPushInterface {
    /** Connection state change; the state is under EXTRA_CONNECTION_CHANGE. */
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    /** Registration; the id is under EXTRA_REGISTRATION_ID. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    /** Custom message received; the text is under EXTRA_MESSAGE. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Notification received; its id is under EXTRA_NOTIFICATION_ID and its extra data under EXTRA_EXTRA. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Notification opened by the user. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Rich push callback; its extra data is under EXTRA_EXTRA. */
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
}
