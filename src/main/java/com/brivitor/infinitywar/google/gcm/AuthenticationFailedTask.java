/*
 * Shows a one-button alert on GameActivity.instance, with text read through the stored context.
 * The builder needs that activity to exist, or it has no window to attach to.
 */
package com.brivitor.infinitywar.google.gcm;

import android.app.AlertDialog;
import android.content.Context;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.R;

/**
 * GCM registration failed because the Google account could not be signed in: tells the player.
 * Runs on the main thread; the alert is shown on the game's screen.
 */
public class AuthenticationFailedTask implements Runnable {

    private final Context context;

    public AuthenticationFailedTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(GameActivity.instance)
                .setMessage(context.getText(R.string.gcm_authentication_failed))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
