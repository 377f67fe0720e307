/*
 * Reads device and network facts: build fields, screen size, language, Android ID, telephony
 * identifiers and the kind of active connection. Several methods reach system services through the
 * application held by the Web2AppSdk singleton, so that application must be set before they are
 * called. Identifier lookups catch their exceptions and fall back to an empty string. Depending on
 * the API level, they try a direct TelephonyManager call, then reflection, or a system property.
 * getNetworkType encodes the connection as a small integer, which isNetworkAvailable and ApiClient
 * use to skip requests while offline.
 */
package app.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.lang.reflect.Method;
import java.util.Locale;

import app.attribution.Web2AppSdk;

public abstract class DeviceInfo {


    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Tries the public call first, and uses the reflective path only when that yields null or
     * empty. The reflective path returns "" on any failure, so the result is never null.
     */
    public static String getDeviceId(Context context, int slotIndex) {
        String deviceId = getDeviceIdDirect(context, slotIndex);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceIdReflect(context, slotIndex);
        }
        return deviceId;
    }

    /**
     * Catching Throwable also covers the SecurityException raised when READ_PHONE_STATE is not
     * granted, which leaves "". The value is null only if the manager itself returns null.
     */
    public static String getDeviceIdDirect(final Context context, int slotIndex) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId(slotIndex);
            }
        } catch (Throwable t) {
            // 静默异常
        }
        return deviceId;
    }

    /**
     * A null manager or a null result throws inside the try, and the method returns "".
     */
    public static String getDeviceIdReflect(final Context context, int slotIndex) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            Method getDeviceIdMethod = tm.getClass().getMethod("getDeviceId", int.class);
            Object obj = getDeviceIdMethod.invoke(tm, slotIndex);
            deviceId = obj.toString();
        } catch (Throwable t) {
            // 静默异常
        }
        return deviceId;
    }

    /**
     * Without READ_PHONE_STATE the result is "" at once. On Android O and later, getImei(0) is
     * called by reflection for the first slot; before O, the ril.gsm.imei system property is read.
     * If that is empty, the slot-0 device id is used only when it has at least 15 characters, the
     * length of an IMEI, so a 14-character id is rejected.
     */
    public static String getImei() {
        String imei;
        int permission = Web2AppSdk.getInstance().application.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            imei = "";
        } else {
            imei = "";
            try {
                TelephonyManager tm = (TelephonyManager) Web2AppSdk.getInstance().application.getSystemService(Context.TELEPHONY_SERVICE);
                if(tm != null){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Method getImei = tm.getClass().getMethod("getImei", int.class);
                        imei = (String) getImei.invoke(tm, 0);
                    } else {
                        imei = getSystemProperty("ril.gsm.imei");
                    }
                }
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(imei)) {
                String deviceId = getDeviceId(Web2AppSdk.getInstance().application, 0);
                if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 15) {
                    imei = deviceId;
                }
            }
        }
        return imei;
    }
    /**
     * Calls the hidden SystemProperties.get(key, default) by reflection with "" as the default.
     * invoke ignores its first argument for a static method, and any failure also returns "".
     */
    private static String getSystemProperty(String propName) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            return (String) method.invoke(clz, propName, "");
        } catch (Exception ex) {
            return "";
        }
    }
    /**
     * Returns "" only when the lookup throws; the platform value itself may still be null.
     */
    public static String getAndroidId() {
        try {
            return Settings.Secure.getString(Web2AppSdk.getInstance().application.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }


    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }



    /**
     * Formats width X height in pixels, e.g. "1080X2340". From Android R it uses the current
     * window bounds, which can differ from the display in multi-window mode; earlier releases read
     * the size of the default display.
     */
    public static String getScreenSize() {
        String formatterScreenSize = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            WindowMetrics windowMetrics = ((WindowManager) Web2AppSdk.getInstance().application.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics();
            formatterScreenSize = windowMetrics.getBounds().width() + "X" + windowMetrics.getBounds().height();
        }else{
            WindowManager wm = (WindowManager) Web2AppSdk.getInstance().application.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            formatterScreenSize = size.x + "X" + size.y;
        }
        return formatterScreenSize;
    }

    /**
     * Returns -1 with no active connection, 1 for a connected non-mobile network such as Wi-Fi, 2
     * for mobile GPRS, EDGE or CDMA, and 3 for any other mobile subtype, for example LTE.
     */
    public static int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Web2AppSdk.getInstance().application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = networkInfo.getSubtype();
                return networkType == TelephonyManager.NETWORK_TYPE_GPRS
                        || networkType == TelephonyManager.NETWORK_TYPE_EDGE ||
                        networkType == TelephonyManager.NETWORK_TYPE_CDMA ?
                        2 : 3;
            }
            return 1;
        }
        return -1;
    }

    /**
     * True for any connected network, whatever its type.
     */
    public static boolean isNetworkAvailable() {
        return !(getNetworkType() == -1);
    }
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }


}
