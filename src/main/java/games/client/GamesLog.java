/*
 * Sends warnings and errors through one shared GmsLogger tagged Games, prefixing each caller tag
 * so "GamesGmsClientImpl" is logged as "PlayGamesServices[GamesGmsClientImpl]".
 */
package games.client;

import com.google.android.gms.common.internal.GmsLogger;

public abstract class GamesLog {
    private static final GmsLogger logger = new GmsLogger("Games");

    public static void logError(String tag, String msg) {
        logger.e(formatTag(tag), msg);
    }

    public static void logWarning(String tag, String msg) {
        logger.w(formatTag(tag), msg);
    }

    public static void logWarningWithCause(String tag, String msg, Throwable cause) {
        logger.w(formatTag(tag), msg, cause);
    }

    /**
     * Wraps the caller's tag in brackets after the fixed PlayGamesServices prefix.
     */
    private static String formatTag(String tag) {
        return String.format("%s[%s]", "PlayGamesServices", tag);
    }
}
