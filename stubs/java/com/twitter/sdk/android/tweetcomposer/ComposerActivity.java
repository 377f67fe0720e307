package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's tweet composer. There is no Twitter server to post to, so the
 * composer posts nothing: it closes at once and broadcasts TWEET_COMPOSE_CANCEL to this app, as
 * the kit's composer does when its user backs out.
 */
public class ComposerActivity extends Activity {
    static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    static final String TWEET_COMPOSE_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras that the Builder puts in are never read here.
        sendBroadcast(new Intent(TWEET_COMPOSE_CANCEL).setPackage(getPackageName()));
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_USER_ID, session.getUserId())
                    .putExtra(EXTRA_TEXT, text)
                    .putExtra(EXTRA_IMAGE_URI, imageUri);
        }
    }
}
