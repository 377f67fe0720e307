package net.garrimex.common;

/**
 * Stand-in for the GarriMex support SDK: the server's address and paths. The host comes from the
 * setting handed to GarriMexSupport.init; paths are resolved against it by GarriMexRequest.
 */
public class API {

    public static final String REQUEST_SCHEME = "http://";
    /** host[:port] of the support server, set by GarriMexSupport.init. */
    public static String HOST_URL = "";
    /** Replaced when the init config names a relative health-check path. */
    public static String HEALTH_STATUS_PATH = "/sdk/health";

    public static final String INIT = "/sdk/init";
    public static final String LOGIN = "/sdk/login";
    public static final String FAQ_CONTENT = "/sdk/faq/content";
    public static final String FAQ_STATISTIC = "/sdk/faq/statistic";
    public static final String UNREAD = "/sdk/unread";
    public static final String EVENT = "/sdk/event";
    public static final String HELP_CENTER = "/helpcenter";
    public static final String CONVERSATION = "/conversation";

    /** A path on the support server as a full URL; full URLs are returned unchanged. */
    public static String getUrl(String pathOrUrl) {
        return pathOrUrl.startsWith("/") ? REQUEST_SCHEME + HOST_URL + pathOrUrl : pathOrUrl;
    }
}
