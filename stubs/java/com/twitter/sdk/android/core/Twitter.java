package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit's entry point: initialize makes the TwitterCore instance. Nothing here
 * reaches Twitter.
 */
public class Twitter {
    public static void initialize(Context context) {
        TwitterCore.start();
    }
}
