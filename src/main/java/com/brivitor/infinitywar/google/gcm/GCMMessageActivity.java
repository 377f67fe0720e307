/*
 * Reads the message and url extras, builds the alert through NotificationUtils and finishes when
 * the alert is dismissed for any reason. The activity therefore lives exactly as long as its
 * dialog.
 */
package com.brivitor.infinitywar.google.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivitor.infinitywar.utils.notification.NotificationUtils;

/**
 * Shows a push message that asked for an alert while the game was not in front, and closes with
 * the alert.
 */
public class GCMMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra comes through as null and is passed on unchanged.
        String message = getIntent().getStringExtra("message");
        String url = getIntent().getStringExtra("url");
        AlertDialog dialog = NotificationUtils.createAlertDialog(this, message, url);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
