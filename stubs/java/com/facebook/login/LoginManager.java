package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. There is no Facebook app or server to sign in
 * with, so every login ends in a cancel, posted to the main thread like the SDK's result; it signs
 * nobody in. logOut drops the current access token.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The callback manager is ignored and the callback is called directly, whereas the SDK
     * delivers login results through the manager's onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        endLogin();
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        endLogin();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void endLogin() {
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                target.onCancel();
            }
        });
    }
}
