package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService: an IntentService that hands the
 * c2dm registration and message intents it is started with to the subclass callbacks. There is no
 * GCM server here; registration is not requested and nothing is retried.
 */
public abstract class GCMBaseIntentService extends IntentService {

    /** Held from GCMBroadcastReceiver's hand-over until the service has handled the intent. */
    private static PowerManager.WakeLock wakeLock;

    static synchronized void runIntentInService(Context context, Intent intent, String className) {
        if (wakeLock == null) {
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GCM:receiver");
        }
        wakeLock.acquire();
        context.startService(new Intent(intent).setClassName(context, className));
    }

    protected GCMBaseIntentService(String... senderIds) {
        // The sender IDs only name the worker thread; registration is never requested with them.
        super("GCMIntentService-" + TextUtils.join(",", senderIds));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            handleIntent(intent);
        } finally {
            synchronized (GCMBaseIntentService.class) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            if (registrationId != null) {
                onRegistered(this, registrationId);
            } else if (unregistered != null) {
                onUnregistered(this, unregistered);
            } else if (error != null) {
                // A SERVICE_NOT_AVAILABLE error is recoverable; every other error is final.
                if (!"SERVICE_NOT_AVAILABLE".equals(error) || !onRecoverableError(this, error)) {
                    onError(this, error);
                }
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                int total = 0;
                try {
                    total = Integer.parseInt(intent.getStringExtra("total_deleted"));
                } catch (NumberFormatException e) {
                    // A missing or malformed count is reported as 0.
                }
                onDeletedMessages(this, total);
            } else {
                onMessage(this, intent);
            }
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    /**
     * Returns whether the error may be retried later; when false, onError receives it instead.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        // Returning true drops the error here, where the library would schedule a retry, so
        // onError never sees SERVICE_NOT_AVAILABLE unless a subclass returns false.
        return true;
    }

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
