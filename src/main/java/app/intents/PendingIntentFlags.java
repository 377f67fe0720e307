/*
 * Picks the PendingIntent mutability flag from the running Android version, and creates broadcast
 * PendingIntents with caller-given flags.
 */
package app.intents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public abstract class PendingIntentFlags {

    /**
     * FLAG_MUTABLE from API 31, or on API 30 builds whose codename is a single letter S to Z; else
     * 0.
     */
    public static final int flags = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE :
        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R ?
        (android.os.Build.VERSION.CODENAME.length() == 1 &&
            android.os.Build.VERSION.CODENAME.charAt(0) >= 'S' &&
            android.os.Build.VERSION.CODENAME.charAt(0) <= 'Z' ? PendingIntent.FLAG_MUTABLE : 0) : 0;

    public static PendingIntent createBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}
