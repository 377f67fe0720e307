/*
 * Wraps the Twitter SDK for the game: one-time setup, session checks, logout, and image sharing
 * through the tweet composer screen. init must run first, since it sets the initialized flag and
 * creates the shared auth client that ShareImage and handleActivityResult use. ShareImage
 * authorises when no session is active. Both that path and the logged-in path then hand off to
 * doShareImage, which builds and launches the composer intent.
 */
package com.brivitor.infinitywar.utils.sns;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.diagnostics.Logger;

import com.brivitor.infinitywar.GameActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;

public class SNSTwitter {
	private static boolean initialized = false;
	private static TwitterAuthClient authClient;
	
	private static native void initJNI();
	
	public static boolean Logged() {
        // True only after init and while the session manager holds an active session.
        return initialized ? (TwitterCore.getInstance().getSessionManager().getActiveSession() == null) ? false : true : false;
	}

    public static void Login() {
        if(!initialized) return;

    }
	
	public static void Logout() {
        if(!initialized) return;
		TwitterCore.getInstance().getSessionManager().clearActiveSession();
	}

    public static native void callLuaNotifyCallback(String param);

    public static void ShareImage(final String text, final String imagePath) {
		
		final TwitterSession session  = TwitterCore.getInstance().getSessionManager().getActiveSession();
		if(session == null) {
			// Sign-in completes through handleActivityResult, which must receive the activity's
			// onActivityResult calls. On failure the share is abandoned with only a log entry.
			authClient.authorize(GameActivity.instance, new Callback<TwitterSession>() {

				@Override
				public void success(Result<TwitterSession> result) {
					Logger.logInfo("SNSTwitter", "twitter authorize to succ");

			        doShareImage(text, imagePath);
				}

				@Override
				public void failure(TwitterException exception) {
					Logger.logInfo("SNSTwitter", "twitter authorize to fail");
					exception.printStackTrace();
				}
			});
		} else {
			// The already-logged-in path moves the composer launch onto the UI thread here, while
			// the authorise callback calls doShareImage directly.
			GameActivity.instance.runOnUiThread(new Runnable() {
                public void run() {
                    doShareImage(text, imagePath);
                }
            });
		}
	}

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logInfo("SNSTwitter", "twitter onActivityResult");
        if( initialized )
            authClient.onActivityResult(requestCode, resultCode, data);
    }
	
	public static void init(Context context) {
        // The native bindings are set up on every call, before the guard. The SDK and auth client
        // are set up only once.
        initJNI();
        if(initialized) return;

		Twitter.initialize(GameActivity.instance);
		
		if(authClient == null)
			authClient = new TwitterAuthClient();
        initialized = true;
	}
	
	public static void doShareImage(String text, String imagePath) {
		Logger.logInfo("SNSTwitter", "DoShareImage");
		
		final TwitterSession session  = TwitterCore.getInstance().getSessionManager().getActiveSession();

		ComposerActivity.Builder composer = new ComposerActivity.Builder(GameActivity.instance)
		                                .session(session).text(text);
		
		// If building the Uri throws, imageUri stays null and the composer opens with text only.
		Uri imageUri = null ;
		try {
			imageUri = Uri.fromFile(new File(imagePath));
		} catch (Exception e) {
            e.printStackTrace();
        }
		if(imageUri != null)
			composer.image(imageUri);
		
		Intent intent = composer.createIntent();
		GameActivity.instance.startActivity(intent);
	}
}
