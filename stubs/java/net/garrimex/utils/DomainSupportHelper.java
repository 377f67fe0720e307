package net.garrimex.utils;

import net.garrimex.common.API;

/**
 * Stand-in for the GarriMex support SDK: points the server-relative links of FAQ content
 * (src="/..." and href="/...") at the configured support host, since the content is loaded
 * without a base URL.
 */
public class DomainSupportHelper {

    public static String getAdjustedUrl(String content) {
        if (null == content) {
            return "";
        }
        return content.replaceAll("(src|href)=([\"'])/(?!/)", "$1=$2" + API.REQUEST_SCHEME + API.HOST_URL + "/");
    }
}
