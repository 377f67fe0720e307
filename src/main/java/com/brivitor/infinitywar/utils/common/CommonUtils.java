package com.brivitor.infinitywar.utils.common;

import app.attribution.Web2AppSdk;
import app.auth.Tracker;
import app.diagnostics.DeviceInfo;
import app.diagnostics.Logger;
import app.locale.EmulatorDetector;
import app.locale.LanguageCodes;
import app.net.EventListener;
import app.storage.StorageUtils;

import webview.WebviewHelper;

import channel.Channel;
import channel.ChannelUtil;

import platform.PlatformSdk;

import ui.dialog.CustomAlertDialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.utils.audio.AudioEngine;
import com.brivitor.infinitywar.utils.store.StoreUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import net.garrimex.config.ApiConfig;
import net.garrimex.config.ConversationConfig;
import net.garrimex.config.FaqConfig;
import net.garrimex.config.UserConfig;
import net.garrimex.config.enums.ShowConversationMoment;
import net.garrimex.init.GarriMexSupport;
import net.garrimex.ui.listener.OnMessageCountArrivedCallback;

import org.json.JSONObject;

public abstract class CommonUtils {
  public static String garriMexLanguage = "";
  public static boolean garriMexPollingStarted = false;
 
  private static native void OnNotify(String data);
  
  public static void AddFlurryEvent(String paramString1, String paramString2) {}
  
  private static native void callLuaOnAlertViewCanceled(int resultCode);
  
  public static native int callLuaOnBackPressed();
  
  private static native void callLuaOnPause();
  
  private static native void callLuaOnResume();
  
  public static String GetInitPushParam() {
    return GameActivity.consumePendingPage();
  }
  
  public static String GetVersionSpecificStr() {
    return "google";
  }
  
  public static int IsEmulator() {
    return EmulatorDetector.detect();
  }
 
  public static boolean IsWxAppInstalled() {
    return Tracker.isEnabled();
  }
  
  public static void LogEvent(String paramString) {
    StoreUtils.logEvent2(paramString);
  }

  public static void RequestHelpShiftNotifyNum() {}

  public static void SaveBooleanValue(String key, boolean value) {
    Logger.logInfo("CommonUtils", "SaveBooleanValue " + key);
    StorageUtils.putBoolean(key, value);
    if ((value) && (key.contentEquals("KEY_CAN_NOT_TRACE_FLURRY_EVENT")))
      GameActivity.isActive = false;
  }

  public static void ShareWeixin(String paramString1, String paramString2, String paramString3) {
    Tracker.trackEvent(paramString1, paramString2, paramString3);
  }
  
  public static void WeixinLogin(boolean paramBoolean) {
    Tracker.setEnabled(paramBoolean);
  }
  
  static void sendNotify(String data) {
    OnNotify(data);
  }
  
  public static void addToCart(final String id, float price, final String currency) {
    if (ChannelUtil.getChannel().equals(Channel.GooglePlay)) {
      final List ids = new ArrayList<>();
      ids.add(id);
      Web2AppSdk.postEvent("", "AddToCart", currency, String.valueOf(price), "product", ids, new EventListener() {
        @Override
        public void onResult(Object param1Object) {}
      });
    }
  }
  
  public static void addVibrateFeedback() {
    Vibrator vibrator = (Vibrator)GameActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator.hasVibrator())
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        VibrationEffect vibrationEffect = VibrationEffect.createOneShot(200L, VibrationEffect.DEFAULT_AMPLITUDE);
        vibrator.vibrate(vibrationEffect);
      } else {
        vibrator.vibrate(200L);
      }
  }
  
  public static void alipayBuy(String paramString) {
    PlatformSdk.setUserName(paramString);
  }
   
  private static native void initJNI();
  
  static void onAlertCanceled(int resultCode) {
    callLuaOnAlertViewCanceled(resultCode);
  }
  
  static void onPause() {
    callLuaOnPause();
  }

  public static boolean createWebview(final String url, final int x, final int y, final int width, final int height) {
    GameActivity.instance.runOnUiThread(new Runnable() {
      public void run() {
        WebviewHelper.create(url, x, y, width, height);
      }
    });
    return true;
    
  }
  
  static void onResume() {
    callLuaOnResume();
  }
 
  public static void destroyWebview() {
    GameActivity.instance.runOnUiThread(new Runnable() {
      public void run() {
        WebviewHelper.destroy();
      }
    });
  }
  
  public static void disableIdleTimer(boolean paramBoolean) {
    if (paramBoolean) {
      GameActivity.messageHandler.sendEmptyMessage(1004);
      return;
    }
    GameActivity.messageHandler.sendEmptyMessage(1005);
    return;
  }
  
  private static native void releaseJNI();
  
  static void releaseNative() {
    releaseJNI();
  }
  
  public static void notifyLua(final String data) {
    GameActivity.instance.gameView.runOnGameThread(new Runnable() {
      public void run() {
        CommonUtils.sendNotify(data);
      }
    });
  }
  
  private static Handler notifyCountHandler = new Handler() {
    public void handleMessage(Message param1Message) {
      super.handleMessage(param1Message);
      Bundle bundle = (Bundle)param1Message.obj;
      int i = bundle.getInt("value");
      if (bundle.getBoolean("cache")) {
        Logger.logInfo("CommonUtils", "Notification Count, Local " + i);
      } else {
        Logger.logInfo("CommonUtils", "Notification Count, Server " + i);
      }
      CommonUtils.notifyLua(new String("GetHelpShiftNum_" + i));
    }
  }; 

  private static Handler failHandler = new Handler() {
    public void handleMessage(Message param1Message) {
      super.handleMessage(param1Message);
      Logger.logInfo("CommonUtils", "got fail " + param1Message.toString());
    }
  };
  
  private static String ensureHttpPrefix(String url) {
    if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("market://"))
      return String.format("http://%s", new Object[] { url }); 
    return url;
  }
  
  public static String getAdvertiseId() {
    return StorageUtils.getPrefs().getString("ADVERTISE_ID", "");
  }
  
  public static String getAndroidId() {
    return DeviceInfo.getAndroidId();
  }

  public static String getAppVersion() {
    return DeviceInfo.getVersionName();
  }
  
  public static String getBundleIdentifier() {
    return DeviceInfo.getPackageName();
  }

  public static String getDeviceLanguage() {
    return DeviceInfo.getLanguage();
  }
   
  public static String getDeviceToken() {
    return PlatformSdk.getPushToken();
  }
  
  public static String getDeviceVersion() {
    return DeviceInfo.getDeviceModel();
  }
  
  public static int getDragPixes() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    GameActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return (int)(displayMetrics.ydpi * 6.0F / 132.0F);
  }
  
  public static String getGameName() {
    return DeviceInfo.getAppName();
  }
  
  public static String getIMEI() {
    return DeviceInfo.uniqueId;
  }
  
  public static String getMAC() {
    return DeviceInfo.macAddress;
  }
   
  public static String getMacAddress() {
    return DeviceInfo.getMacAddress();
  }
  
  public static String getOSVersion() {
    return DeviceInfo.getOsVersion();
  }
  
  public static String getTimeZone() {
    return DeviceInfo.getTimeZone();
  }
  
  public static String getUDID() {
    return DeviceInfo.getUdid();
  }
  
  public static int getVersionCode() {
    return DeviceInfo.getVersionCode();
  }
  
  public static void hideWebview(final boolean isHidden) {
    GameActivity.instance.runOnUiThread(new Runnable() {
      public void run() {
        WebviewHelper.setHidden(isHidden);
      }
    });
  }
  
  public static void hmGetAttribytionInfo() {
    if (ChannelUtil.getChannel().equals(Channel.GooglePlay)) {
      if (Web2AppSdk.getAttribution().isAvailable()) {
        notifyLua("hmGetAttributionInfoSuccess");
        return;
      } 
      notifyLua("hmGetAttributionInfoFailed");
    } 
  }
  
  public static void initNative() {
    initJNI();
  }
  
  public static int isNetConnected() {
    int connected = 0;
    if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE)) {
      NetworkInfo networkInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      if (networkInfo != null && networkInfo.isConnected()) {
        connected = 1;
      }
    } 
    if (connected == 0 && ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
      NetworkInfo networkInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (networkInfo != null && networkInfo.isConnected()) {
        connected = 1;
      }
    } 
    if (connected == 0 && ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_ETHERNET)) {
      NetworkInfo networkInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
      if (networkInfo != null && networkInfo.isConnected()) {
        return 1;
      }
    } 
    return connected;
  } 
  
  public static int isReachableWifi() {
    DeviceInfo.getConnectivityManager();
    if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
      NetworkInfo networkInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (networkInfo != null && networkInfo.isConnected()) {
        return 1;
      } 
    } 
    return 0;
  } 
  
  public static void exitProcess() {
    android.os.Process.killProcess(android.os.Process.myPid());
  }
  
  public static String md5(String input) {
    MessageDigest messageDigest;
    try {
      messageDigest = MessageDigest.getInstance("MD5");
    } catch (Exception exception) {
      Logger.logException("CommonUtils", exception);
      return "";
    } 
    char[] chars = input.toCharArray();
    byte[] bytes = new byte[chars.length];
    for (int j = 0; j < chars.length; j++)
      bytes[j] = (byte)chars[j]; 
    byte[] digest = messageDigest.digest(bytes);
    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0; i < digest.length; i++) {
      int c = digest[i] & 0xFF;
      if (c < 16)
        stringBuffer.append("0"); 
      stringBuffer.append(Integer.toHexString(c));
    } 
    return stringBuffer.toString().toUpperCase();
  }
  
  public static void showExitDialog() {
    GameActivity.instance.gameView.runOnGameThread(new Runnable() {
      public void run() {
        if (CommonUtils.callLuaOnBackPressed() == 0) {
          GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
              GameActivity.instance.showDialog(1);
              CommonUtils.AddFlurryEvent("DIALOG_EXIT_GAME", "");
            }
          });
          return;
        }
      }
    });
  }
  
  public static void pauseAll() {
    GameActivity.instance.gameView.runOnGameThread(new Runnable() {
      public void run() {
        CommonUtils.onPause();
        AudioEngine.pauseAll();
      }
    });
  }
  
  public static void moveWebview(final int x, final int y) {
    GameActivity.instance.runOnUiThread(new Runnable() {
      public void run() {
        WebviewHelper.move(x, y);
      }
    });
  }
  
  public static void resumeAll() {
    GameActivity.instance.gameView.runOnGameThread(new Runnable() {
      public void run() {
        CommonUtils.onResume();
        AudioEngine.resumeAll();
      }
    });
  }
  
 
  public static void releaseOnGameThread() {
    GameActivity.instance.gameView.runOnGameThread(new Runnable() {
      public void run() {
        releaseNative();
      }
    });
  }
  
  public static void openURL(String paramString) {
    final String url = ensureHttpPrefix(paramString);
    GameActivity.messageHandler.post(new Runnable() {
      public void run() {
        try {
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
          if (url.indexOf("market://") != -1) {
            GameActivity.instance.startActivity(intent);
            return;
          } 
          GameActivity.instance.startActivity(Intent.createChooser(intent, GameActivity.instance.getString(2131558672)));
          return;
        } catch (Exception exception) {
          if (url.indexOf("market://") != -1) {
            // Skip the 17 leading characters ("market://details?") and open the web store instead
            String webUrl = "http://play.google.com/store/apps/details?" + url.substring(17);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(webUrl));
            GameActivity.instance.startActivity(Intent.createChooser(intent, GameActivity.instance.getString(2131558672)));
            return;
          } 
          Logger.logException("CommonUtils", exception);
          return;
        } 
      }
    });
  }
  
  public static void pbcopy(byte[] bytes) {
    String text = null;
    try {
      text = new String(bytes, "UTF-8");
    } catch (UnsupportedEncodingException unsupportedEncodingException) {
      Logger.logException("CommonUtils", unsupportedEncodingException);
      text = null;
    } 
    final String copy = new String(text);
    GameActivity.instance.runOnUiThread(new Runnable() {
      public void run() {
        ClipboardManager clipboardManager = (ClipboardManager)GameActivity.instance.getSystemService(GameActivity.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("simple text", copy);
        clipboardManager.setPrimaryClip(clipData);
      }
    });
  }
  
  public static byte[] pbpaste() {
    ClipboardManager clipboardManager = (ClipboardManager)GameActivity.instance.getSystemService(GameActivity.CLIPBOARD_SERVICE);
    ClipData clipData = clipboardManager.getPrimaryClip();
    CharSequence charSequence = null;
    // The clipboard may be empty
    if (clipData != null && clipData.getItemCount() > 0) {
      ClipData.Item item = clipData.getItemAt(0);
      charSequence = item.getText();
    }
    String str = new String("");
    if (charSequence != null)
      str = charSequence.toString();
    try {
      return str.getBytes("UTF-8");
    } catch (UnsupportedEncodingException unsupportedEncodingException) {
      Logger.logException("CommonUtils", unsupportedEncodingException);
      return null;
    } 
  } 

  public static boolean sendMail(String mail, String subject, String content) {
    Intent intent = new Intent("android.intent.action.SEND");
    intent.setType("text/plain");
    intent.putExtra("android.intent.extra.EMAIL", new String[] { mail });
    intent.putExtra("android.intent.extra.SUBJECT", subject);
    intent.putExtra("android.intent.extra.TEXT", content);
    GameActivity.instance.startActivity(Intent.createChooser(intent, GameActivity.instance.getString(2131558683)));
    return true;
  }
  
  public static void setLocale(String l) {
    setLocale(GameActivity.instance, LanguageCodes.toLocaleTag(l));
  }

  public static void showGarriMex(final String strUserid,
                                final String strUsername,
                                final String level,
                                final String serverId,
                                final String userInfo,
                                final int paidAmount, final String entrance,
                                final String defaultFaqId, final boolean alwaysChatbotMode,
                                final boolean chatbot) {
    final String[] infos = userInfo.split("\u0001");
    GameActivity.messageHandler.post(new Runnable() {
      public void run() {
        JSONObject customData = new JSONObject();
        ArrayList tags = new ArrayList<>();
        String UI_language = infos[0];
        if (!garriMexLanguage.contentEquals(UI_language)) {
          garriMexLanguage = UI_language;
          GarriMexSupport.updateSDKLanguage(garriMexLanguage);
        }
        tags.add("all user");
        tags.add(UI_language);
        if (paidAmount > 0) {
          tags.add("paid user");
          if (paidAmount >= 200000) {
            tags.add("20w+");
          } else if (paidAmount >= 100000) {
            tags.add("10w+");
          } else if (paidAmount >= 80000) {
            tags.add("8w+");
          } else if (paidAmount >= 50000) {
            tags.add("5w+");
          } else if (paidAmount >= 10000) {
            tags.add("1w+");
          } else if (paidAmount >= 5000) {
            tags.add("5k+");
          } else if (paidAmount >= 1000) {
            tags.add("1k+");
          } else if (paidAmount >= 99) {
            tags.add("100usd");
          }
        }
        try {
          customData.put("level", level);
          customData.put("serverid", serverId);
          customData.put("serverip", infos[1]);
          customData.put("connectedbs", infos[2]);
          customData.put("connectedgs", infos[3]);
          customData.put("recentlatency", infos[4]);
          customData.put("PassportType", infos[5]);
          customData.put("Passport", infos[6]);
          customData.put("UID", infos[7]);
          customData.put("elva-tags", tags);
        } catch (Exception ignored) {}
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
          sb.append((String) tags.get(i));
          sb.append(",");
        }
        sb.delete(sb.length() - 1, sb.length());
        String strTags = sb.toString();
        UserConfig config = new UserConfig.Builder().setUserId(strUserid)
          .setUserName(strUsername)
          .setUserTags(strTags).setCustomData(customData.toString()).build();
        GarriMexSupport.updateUserInfo(config);
        PlatformSdk.registerPushToken();
        new ConversationConfig.Builder();
        new FaqConfig.Builder();
        ShowConversationMoment momentChatbot = alwaysChatbotMode
          ? ShowConversationMoment.ALWAYS
          : ShowConversationMoment.ONLY_IN_ANSWER_PAGE;

        if (chatbot) {
          GarriMexSupport.show(new ApiConfig.Builder().setEntranceId("E002").build());
        } else if (!defaultFaqId.equals("")) {
          GarriMexSupport.showSingleFAQ(defaultFaqId, momentChatbot);
        } else if (!entrance.equals("")) {
          GarriMexSupport.show(new ApiConfig.Builder().setEntranceId(entrance).build());
        } else {
          GarriMexSupport.show(new ApiConfig.Builder().setEntranceId("E001").build());
        }
      }
    });
  }

  public static void showAlertView(final String string, final int resultCode) {
    GameActivity.instance.runOnUiThread(new Runnable() {
      public void run() {
        CustomAlertDialog dialog = new CustomAlertDialog(GameActivity.instance);
        dialog.setResultCode(resultCode).setDialogMessage(string == null ? "" : string)
          .setPositiveButton(GameActivity.instance.getString(2131558671), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface param1DialogInterface, int param1Int) {
              final int ret = ((CustomAlertDialog) param1DialogInterface).getResultCode();
              GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                public void run() {
                  CommonUtils.onAlertCanceled(ret);
                }
              });
            }
          }).setCancelable(false);
        dialog.show();
      }
    });
  }

  public static void showHelpshift(String paramString1, String paramString2, String paramString3,
                                   String paramString4, int paramInt1, String paramString5,
                                   String paramString6, boolean paramBoolean1, boolean paramBoolean2) {
  }
  
  public static void talkingDataTrackEvent(String paramString1, String paramString2) {
    PlatformSdk.trackEvent(paramString1, paramString2);
  }
  
  public static void talkingDataTrackPurchase(String user, String orderId,
                                               String currencyType, int amount) {
    Logger.logInfo("talkingDataTrackPurchase", "user: " + user + " orderId: " + orderId +
      " amount: " + amount + " currencyType: " + currencyType);
    PlatformSdk.trackLevelEvent(user, orderId, currencyType, amount);
  }
  
  public static void traceUserID(String paramString) {
    GameActivity.messageHandler.post(new Runnable() {
      public void run() {
        GameActivity.instance.onIdleHook();
      }
    });
  }

  public static void trackPurchaseEvent(String id, float price, String currency) {
    StoreUtils.trackPurchase(id, price, currency);
  }
  
  public static void trackPurchaseEventWithParam(String paramString, float paramFloat) {
    StoreUtils.logValueEvent(paramString, paramFloat);
  }

  public static void updateGarriMexSDKLanguage(String paramString) {
    if (!garriMexLanguage.contentEquals(paramString)) {
      garriMexLanguage = paramString;
      GarriMexSupport.updateSDKLanguage(garriMexLanguage);
    }
  }

  public static void updateGarriMexUserInfo(String paramString) {
    UserConfig userConfig = new UserConfig.Builder().setUserId(paramString).build();
    GarriMexSupport.updateUserInfo(userConfig);
    if (!garriMexPollingStarted) {
      garriMexPollingStarted = true;
      GarriMexSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
        public void onMessageCountArrived(int param1Int) {
          CommonUtils.notifyLua("GetGarriMexUnReadCount_" + param1Int);
        }
      });
    }
  }

  public static void updateFacebookUserInfo(final String id, final String phone, final String email) {
    if (ChannelUtil.getChannel().equals(Channel.GooglePlay))
      Web2AppSdk.updateUserData(phone, id, "", new EventListener() {
        @Override
        public void onResult(Object param1Object) {}
      });
  }
  
  public static void weixinBuy(String paramString) {
    PlatformSdk.setUserId(paramString);
  }

  public static void setLocale(Activity context, String newLanguage) {
    if (newLanguage.equals(StorageUtils.getUserLanguage()))
      return; 
    StorageUtils.putString("KEY_USER_SET_LANGUAGE", newLanguage);
  }
}
