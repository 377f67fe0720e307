/*
 * Forwards each call to android.util.Log at the matching level after prefixing the tag with a
 * fixed string. logException writes the exception's full stack trace at error level.
 */
package app.diagnostics;

import android.util.Log;

public abstract class Logger {
    public static void logDebug(String tag, String message) {
        Log.d("thelastwar " + tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e("thelastwar " + tag, message);
    }

    public static void logException(String tag, Exception e) {
        Log.e("thelastwar " + tag, Log.getStackTraceString(e));
    }

    public static void logInfo(String tag, String message) {
        Log.i("thelastwar " + tag, message);
    }

    public static void logVerbose(String tag, String message) {
        Log.v("thelastwar " + tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w("thelastwar " + tag, message);
    }
}
