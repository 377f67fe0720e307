/*
 * Turns broadcasts from the Twitter tweet composer into events for the game's Lua side. Each of
 * the three recognised actions is logged. Only when the platform reports the game ready and a game
 * activity exists, a Runnable posted to the activity's message handler calls the native Lua
 * callback with a matching event name. A failed upload also clears the active Twitter session, and
 * other actions are ignored.
 */
package com.brivitor.infinitywar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivitor.infinitywar.utils.sns.SNSTwitter;

import app.diagnostics.Logger;

import platform.PlatformSdk;

public class TwitterResultReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
			Logger.logInfo("SNSTwitter", "twitter onReceive UPLOAD_SUCCESS");
            // Broadcasts that arrive before the game is ready are logged and dropped, not queued,
            // so Lua never hears about them.
            if(PlatformSdk.gameReady && GameActivity.instance != null) {
                GameActivity.messageHandler.post(new Runnable(){
                    public void run(){
                        SNSTwitter.callLuaNotifyCallback("TwitterUploadSuccess");
                    }
                });
            }
		} else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
			Logger.logInfo("SNSTwitter", "twitter onReceive UPLOAD_FAILURE");
            if(PlatformSdk.gameReady && GameActivity.instance != null) {
                GameActivity.messageHandler.post(new Runnable(){
                    public void run(){
                        SNSTwitter.callLuaNotifyCallback("TwitterUploadFailure");

                        // Clearing the session here makes the next ShareImage call go through
                        // authorisation again, because it finds no active session.
                        SNSTwitter.Logout();
                    }
                });
            }
		} else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
			Logger.logInfo("SNSTwitter", "twitter onReceive TWEET_COMPOSE_CANCEL");
            if(PlatformSdk.gameReady && GameActivity.instance != null) {
                GameActivity.messageHandler.post(new Runnable(){
                    public void run(){
                        SNSTwitter.callLuaNotifyCallback("TwitterUploadCancel");
                    }
                });
            }
		}
	}
}
