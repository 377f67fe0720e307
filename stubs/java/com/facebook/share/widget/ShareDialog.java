package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's share dialog. There is no Facebook app or web dialog to share
 * with, so a share ends in an error, posted to the main thread like the SDK's result, unless a
 * caller (a test) has handed in the result of the next share with setNextResult.
 */
public class ShareDialog {
    public enum Mode {
        AUTOMATIC
    }

    private static Sharer.Result nextResult;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static void setNextResult(Sharer.Result result) {
        nextResult = result;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * The content and mode are ignored. A result set with setNextResult is used up by this call
     * even when no callback is registered.
     */
    public void show(ShareContent content, Mode mode) {
        final FacebookCallback<Sharer.Result> target = callback;
        final Sharer.Result result = nextResult;
        nextResult = null;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (result != null) {
                    target.onSuccess(result);
                } else {
                    target.onError(new FacebookException("No Facebook app or web dialog to share with"));
                }
            }
        });
    }
}
