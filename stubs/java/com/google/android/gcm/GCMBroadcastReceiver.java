package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's broadcast receiver: hands GCM's RECEIVE and REGISTRATION
 * broadcasts, with their action and extras, to the app's <package>.GCMIntentService, and keeps the
 * device awake until that service has handled them.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The service name is fixed here, whereas the library lets a subclass override it.
        GCMBaseIntentService.runIntentInService(context, intent, context.getPackageName() + ".GCMIntentService");
    }
}
