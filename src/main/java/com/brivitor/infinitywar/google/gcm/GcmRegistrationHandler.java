/*
 * Static entry point with no state of its own. It routes one registration id either to the running
 * activity or to PlatformSdk's pending slot.
 */
package com.brivitor.infinitywar.google.gcm;

import com.brivitor.infinitywar.GameActivity;

import platform.PlatformSdk;

/**
 * Hands a GCM registration id on like PlatformSdk does the FCM token: at once when the game is
 * ready, else kept as the pending token that the game's start flushes.
 */
public abstract class GcmRegistrationHandler {

    public static void handleRegistration(String registrationId) {
        // Both checks are needed: gameReady is cleared in onDestroy and set only at the end of
        // startGame, and the instance check covers the time before onCreate has run.
        if (PlatformSdk.gameReady && GameActivity.instance != null) {
            GameActivity.instance.sendRegistrationToServer(registrationId);
        } else {
            PlatformSdk.setPendingToken(registrationId);
        }
    }
}
