/*
 * Routes push-service broadcasts by their action. A registration id is passed to the game as a
 * "JPUSH:" message once the game is ready. A received notification's extras JSON is parsed for
 * "param" and "project", and for "thearkwar" the param is left in GameActivity.pushParam when the
 * game is not running in front. Tapping such a notification starts GameActivity with the
 * broadcast's extras. Every other action is only logged, and the static project field is shared by
 * the received and opened branches.
 */
package com.brivitor.infinitywar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.diagnostics.Logger;
import cn.jpush.android.api.JPushInterface;
import platform.PlatformSdk;

/** 接收推送广播 */
public class JPushReceiver extends BroadcastReceiver
{
	/**
	 * Holds the project of the last received or opened notification. Each of those branches
	 * overwrites it before its check, so a payload that fails to parse leaves "" and never
	 * matches.
	 */
	private static String project = "";
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
        {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[JPushReceiver] 接收Registration Id : " + regId);
            // Before the game is ready, or with no activity instance, the id is only logged and
            // not kept for later.
            if(PlatformSdk.gameReady && GameActivity.instance != null)
            {
				GameActivity.instance.sendMessage("JPUSH:" + regId);
            }
        } 
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) 
        {
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } 
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) 
        {
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            String msgText = bundle.getString(JPushInterface.EXTRA_EXTRA);
            //JSON 格式, 含 "param" 和 "project" 字段
            project = "";
            String param = "";
            try {
            	JSONObject json = new JSONObject(msgText);
            	// optString gives "" for a missing key, so a payload without "param" stores an
            	// empty param.
            	param = json.optString("param");
            	project = json.optString("project");
            } catch (JSONException e) {
				e.printStackTrace();
				Log.d("JPush", "[JPushReceiver] parse json fail " + msgText);
			}
            if(project.equals("thearkwar"))
            {
	            // The param is stored only when the game is not ready, has no instance, or is
	            // paused; with the game in front it is dropped. Example: the game is paused and a
	            // "thearkwar" notification arrives, so pushParam becomes its param.
	            if(PlatformSdk.gameReady && GameActivity.instance != null && !GameActivity.instance.paused)
	            {
					Logger.logDebug("JPush", "[JPushReceiver] skip, is running");
	            }
	            else
	            {
	            	GameActivity.pushParam = param;
	            }
            }
        } 
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) 
        {
            // The project is read from the tapped notification, not left from the last one received.
            String msgText = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            try {
            	project = new JSONObject(msgText == null ? "{}" : msgText).optString("project");
            } catch (JSONException e) {
            	project = "";
            }
            if(project.equals("thearkwar"))
            {
	            Log.d("JPush", "[JPushReceiver] 用户点击打开了通知");
	            
	            //打开自定义的Activity
	            Intent gameIntent = new Intent(context, GameActivity.class);
	            // Copies all of the tapped notification's extras onto the launch intent, so
	            // GameActivity can read them.
	            gameIntent.putExtras(bundle);
	            // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
	            // reuses an existing GameActivity and drops the activities above it.
	            gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	            context.startActivity(gameIntent);
            }
            else
            {
	            Log.d("JPush", "[JPushReceiver] 用户点击打开了通知, skiped " + project);
            }
        } 
        else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) 
        {
            Log.d("JPush", "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } 
        else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction()))
        {
        	// Falls back to false when the extra is absent.
        	boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        	Log.w("JPush", "[JPushReceiver]" + intent.getAction() +" connected state change to "+connected);
        }
        else 
        {
            Log.d("JPush", "[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
	}
}
