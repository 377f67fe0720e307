/*
 * Receives Google Cloud Messaging callbacks for the game. A push is kept only if it has text and
 * names the "thearkwar" project. It is then shown as an alert activity or a notification, but only
 * while the game screen is missing or paused; if the game is in the foreground it is just logged.
 * Missing-account and failed-authentication errors are posted to the game's UI, and new
 * registration ids go to the registration handler. The static GameActivity.instance, its paused
 * flag and pushParam are the state shared with the game screen.
 */
package com.brivitor.infinitywar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.brivitor.infinitywar.google.gcm.AccountMissingTask;
import com.brivitor.infinitywar.google.gcm.AuthenticationFailedTask;
import com.brivitor.infinitywar.google.gcm.GCMMessageActivity;
import com.brivitor.infinitywar.google.gcm.GcmRegistrationHandler;
import com.brivitor.infinitywar.utils.notification.NotificationUtils;

import app.diagnostics.Logger;

/**
 * GCMIntentService 注册意图服务
 */
public class GCMIntentService extends GCMBaseIntentService {

    /**
     * ignoreCallbacks 忽略错误回调
     */
    public static boolean ignoreCallbacks = false;

    public GCMIntentService() {
        // The string passed to the base constructor is the sender id that the base service
        // registers with.
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * 消息型推送
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        String project = intent.getStringExtra("project");
        // Drops a push that lacks text or a project, or that names a project other than
        // "thearkwar", before any other extra is read.
        if (TextUtils.isEmpty(message)
                || TextUtils.isEmpty(project)
                || !project.equals("thearkwar")) {
            return;
        }
         
        String url = intent.getStringExtra("url");        
        String needAlert = intent.getStringExtra("need_alert");
        
        String param =  intent.getStringExtra("param");
        
        // A null instance means no game screen exists and paused means it is in the background;
        // both cases take the visible path.
        if (GameActivity.instance == null || GameActivity.instance.paused) {
            if (TextUtils.isEmpty(param) != true) {
                Logger.logDebug("GCMIntentService", "gcm param is: " + param);
                // Kept in a static field shared with GameActivity, so a later push carrying a
                // param replaces an earlier one.
                GameActivity.pushParam = param;
            }
            
            // parseBoolean accepts "true" in any letter case; any other text, such as "yes" or
            // "1", falls through to the notification branch.
            if (needAlert != null && Boolean.parseBoolean(needAlert)) {
                Logger.logDebug("GCMIntentService", "show gcm , not running, need alert");
                //If the game is not running and an alert is requested, show an alert;
                Intent alertIntent = new Intent(this, GCMMessageActivity.class);
                // NEW_TASK is needed because a service context has no task to start the activity
                // in.
                alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                alertIntent.putExtra("message", message);
                if (url != null) {
                    alertIntent.putExtra("url", url);
                }
                startActivity(alertIntent);
            } else {
                Logger.logDebug("GCMIntentService", "show gcm , not running, notification");
                //If the game is not running, show a Notification
                NotificationUtils.showNotification(this, message, url, null);
            }
        } else {
            //If the game is running, only log the message
            Logger.logDebug("GCMIntentService", "show gcm , is running");
        }
    }

    /**
     * 服务器删除了待发送的消息
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {

    }

    /**
     * 可恢复的错误，交由父类处理
     * @param      context Context
     * @param      errorId String
     * @return     父类的处理结果
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * 错误回调
     */
    @Override
    public void onError(Context context, String errorId) {
        // Every error callback is skipped while ignoreCallbacks is set or no game screen exists to
        // show the alert on.
        if (!ignoreCallbacks && GameActivity.instance != null) {
            if ("ACCOUNT_MISSING".equals(errorId)) {
            	// Each handled error runs its task on the game side with this service as context;
            	// error ids other than these two are ignored.
            	GameActivity.messageHandler.post(new AccountMissingTask(this));
            } else if ("AUTHENTICATION_FAILED".equals(errorId)) {
                GameActivity.instance.runOnUiThread(new AuthenticationFailedTask(this));
            }
        }
    }

    /**
     * 在得到一个新的注册号时执行
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Only the registration id is forwarded; the context argument is not used.
        GcmRegistrationHandler.handleRegistration(registrationId);
    }

    /**
     * 在设备从GCM中跟踪deregistration后执行
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {

    }

}
