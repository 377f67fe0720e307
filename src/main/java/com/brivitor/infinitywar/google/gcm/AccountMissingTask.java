/*
 * Builds its alert on GameActivity.instance rather than on the stored context, so an activity
 * window hosts it and that activity must exist. The stored context is used only to launch the
 * add-account screen. The negative button just closes the alert.
 */
package com.brivitor.infinitywar.google.gcm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.R;

/**
 * GCM registration failed for want of a Google account: tells the player and offers the system's
 * add-account screen. Runs on the main thread; the alert is shown on the game's screen.
 */
public class AccountMissingTask implements Runnable {

    private final Context context;

    public AccountMissingTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(GameActivity.instance)
                .setMessage(R.string.gcm_account_missing)
                .setPositiveButton(R.string.gcm_add_account, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                        // NEW_TASK lets startActivity succeed when the stored context is not an
                        // Activity, such as the application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
