/*
 * Collects build, memory, screen, locale, app and storage-path details once and serves them
 * through static getters. init builds the single instance, whose constructor runs initAll, and
 * then fills the static uniqueId and macAddress fields. Most initializers read
 * GameActivity.instance directly, so it must be set before init. Every getter except
 * getScreenWidth and getScreenHeight dereferences the instance and throws NullPointerException
 * before init or after release. Each value is logged as it is gathered.
 */
package app.diagnostics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.R;
import com.brivitor.infinitywar.utils.common.CommonUtils;

import app.storage.StorageUtils;
import platform.PlatformSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
    private int height;
    /**
     * Device pixels per design pixel vertically; it stays 1.0 until initScreen divides the real
     * height by designHeight.
     */
    private float heightScale = 1.0F;
    private int width;
    private float widthScale = 1.0F;
    /**
     * Set by init from PlatformSdk.getUserAgent after the instance is built.
     */
    public static String uniqueId = "";
    /**
     * Set by init from the hardware address of the first non-loopback IPv4 interface; this is
     * separate from macAddressValue, which is what getMacAddress returns.
     */
    public static String macAddress = "";
    private static DeviceInfo instance = null;
    private ActivityManager mActivityManager = null;
    private ConnectivityManager mConnectivityManager = null;
    /**
     * initScreen replaces these defaults with one of three design sizes, in landscape or portrait
     * order.
     */
    private float designWidth = 960;
    private float designHeight = 640;

    private String osVersion = "";
    private String deviceModel = "";
    private String appName = "";
    /**
     * Parsed from cpu0's cpuinfo_max_freq, or 0 if it could not be read or parsed.
     */
    private long cpuMaxFreq = 0;

    private String macAddressValue = "";
    /**
     * Assigned twice: first by initDeviceId during initBuildInfo, then again by initAppInfo.
     */
    private String androidId = "";
    private String udid = "";
    /**
     * In bytes, computed as the kB figure from /proc/meminfo times 1024.
     */
    private long totalMemory = 0;
    /**
     * getMemoryClass result, logged as megabytes.
     */
    private int heapSize = 0;
    /**
     * This and memoryThreshold are a snapshot taken at construction and are not refreshed.
     */
    private long availMemory = 0;
    private long memoryThreshold = 0;
    private float density = 0;
    private int densityDpi = 0;

    /**
     * These three stay null until initLocale runs.
     */
    private String language = null;
    private String country = null;
    private String timeZone = null;

    private String packageName = "";
    private String versionName = "";
    private int versionCode = 0;

    // Storage paths.
    private String docPath = null;
    private String appPath = null;
    private String homePath = null;
    private String tempPath = null;
    /**
     * The only path that initPaths does not create.
     */
    private String obbPath = null;

    public static float getHeightScale() {
        return instance.heightScale;
    }

    /**
     * Replaces any existing instance; computeUdid and getMacAddressString run after it and do not
     * read it.
     */
    public static void init() {
        instance = new DeviceInfo(GameActivity.instance);
        uniqueId = computeUdid();
        macAddress = getMacAddressString();
    }

    /**
     * Only the two system services come from the activity argument; the init steps use
     * GameActivity.instance.
     */
    public DeviceInfo(Activity activity) {
        this.mActivityManager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        this.mConnectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        this.initAll();
    }

    private void initAppInfo() {
        this.appName = GameActivity.instance.getString(R.string.app_name);
        this.androidId = Settings.Secure.getString(GameActivity.instance.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        this.packageName = GameActivity.instance.getPackageName();
        PackageManager pm = GameActivity.instance.getPackageManager();
        // If the package is not found, the exception is logged and versionName and versionCode
        // keep "" and 0.
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            this.versionName = info.versionName;
            this.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("DeviceInfo", e);
        }
        Logger.logVerbose("DeviceInfo",
                String.format("VersionName: %s, versionCode: %d", versionName, versionCode));
    }

    private void initMemoryInfo() {
        // readTotalMemoryKb returns 0 when the read fails, so totalMemory is then 0 as well.
        this.totalMemory = readTotalMemoryKb() * 1024;
        this.heapSize = mActivityManager.getMemoryClass();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        this.mActivityManager.getMemoryInfo(memoryInfo);
        this.availMemory = memoryInfo.availMem;
        this.memoryThreshold = memoryInfo.threshold;

        Logger.logVerbose("DeviceInfo",
                String.format("Total memory: %s", StorageUtils.formatBytes(totalMemory)));
        Logger.logVerbose("DeviceInfo", String.format("Heapsize per app: %dMB", heapSize));
        Logger.logVerbose("DeviceInfo",
                String.format("Current available memory: %s", StorageUtils.formatBytes(availMemory)));
        Logger.logVerbose("DeviceInfo",
                String.format("Threshold of available memory: %s", StorageUtils.formatBytes(memoryThreshold)));
        Logger.logVerbose("DeviceInfo", "Is current state low memory: " + memoryInfo.lowMemory);
    }



    /**
     * Places AppData and Documents under the app's files directory, uses the files and cache
     * directories as home and temp, and points obbPath at Android/obb/<package> on external
     * storage.
     */
    private void initPaths() {
        File filesDir = GameActivity.instance.getFilesDir();
        this.appPath = filesDir.getAbsolutePath() + "/AppData";
        this.docPath = filesDir.getAbsolutePath() + "/Documents";
        this.homePath = GameActivity.instance.getFilesDir().getAbsolutePath();
        this.tempPath = GameActivity.instance.getCacheDir().getAbsolutePath();
        this.obbPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/obb/" + GameActivity.instance.getPackageName();

        // mkdirs on a directory that already exists, such as home and temp, has no effect.
        createDirectory(appPath);
        createDirectory(docPath);
        createDirectory(homePath);
        createDirectory(tempPath);

        Logger.logInfo(
                "DeviceInfo",
                String.format(
                        "appPath: %s\ndocPath: %s\nhomePath: %s\ntempPath: %s\nobbPath: %s",
                        appPath, docPath, homePath, tempPath, obbPath));
    }

    private void initBuildInfo() {
        this.osVersion = android.os.Build.VERSION.RELEASE;
        // Joins brand, model and product with underscores.
        this.deviceModel = String.format("%s_%s_%s", android.os.Build.BRAND, android.os.Build.MODEL,
                android.os.Build.PRODUCT);
        this.cpuMaxFreq = readMaxCpuFreq();
        this.macAddressValue = getWifiMacAddress();

        // Runs before initAppInfo, so udid is hashed from the androidId that initDeviceId reads
        // itself.
        this.udid = initDeviceId();
        Logger.logVerbose("DeviceInfo", String.format("osVersion: %s", osVersion));
        Logger.logVerbose("DeviceInfo", String.format("deviceVersion: %s", deviceModel));
        Logger.logVerbose("DeviceInfo", String.format("CPU max frequence: %d", cpuMaxFreq));
        Logger.logVerbose("DeviceInfo", String.format("Mac Address: %s", macAddressValue));
        Logger.logVerbose("DeviceInfo", String.format("UDID: %s", udid));
        Logger.logVerbose("DeviceInfo", String.format("CPU_ABI: %s", android.os.Build.CPU_ABI));
        Logger.logVerbose("DeviceInfo", String.format("CPU_ABI2: %s", android.os.Build.CPU_ABI2));
    }

    /**
     * Picks the design size from the long-side to short-side ratio and divides each real dimension
     * by it. For example, 1920x1080 is horizontal with ratio 1.78, so it gets 1136x640, widthScale
     * 1.69 and heightScale 1.6875.
     */
    private void initScreen() {

        Display display = GameActivity.instance.getWindowManager().getDefaultDisplay();

        boolean isHorizontal = false;
        // Equal sides count as portrait, so a square screen gets the 768x1024 design.
        if (display.getWidth() > display.getHeight())
            isHorizontal = true;
        this.width = display.getWidth();
        this.height = display.getHeight();


        // Pick a design resolution from the long side / short side ratio.
        float ratio = isHorizontal ? width / (float)height : height / (float)width;
        if(ratio > 1.6388888f) {
            this.designWidth = isHorizontal ? 1136 : 640;
            this.designHeight = isHorizontal ? 640 : 1136;
        }
        else if(ratio < 1.4166667f) {
            // For example, 1024x768 has ratio 1.33, which gives the 1024x768 design and scales of
            // 1.0.
            this.designWidth = isHorizontal ? 1024 : 768;
            this.designHeight = isHorizontal ? 768 : 1024;
        }
        else {
            // Ratios from 1.4166667 to 1.6388888 inclusive land here; for example, 960x640 at 1.5
            // gives scales of 1.0.
            this.designWidth = isHorizontal ? 960 : 640;
            this.designHeight = isHorizontal ? 640 : 960;
        }

        // Each axis is scaled independently, so the two values differ whenever the screen's ratio
        // does not equal the design ratio.
        this.widthScale = width / designWidth;
        this.heightScale = height / designHeight;

        Logger.logVerbose("DeviceInfo", String.format("Screen size: %d x %d, widthScale: %f, heightScale: %f",
                this.width, this.height, this.widthScale, this.heightScale));

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        this.density = metrics.density;
        this.densityDpi = metrics.densityDpi;
    }

    /**
     * The order matters: initBuildInfo sets udid before initAppInfo reads androidId again, and
     * initPaths runs last.
     */
    private void initAll() {
        this.initBuildInfo();
        this.initMemoryInfo();
        this.initScreen();
        this.initLocale();
        this.initAppInfo();
        this.initPaths();
    }

    private void initLocale() {
        // The language comes from StorageUtils, while the country and time zone come from the JVM
        // defaults.
        this.language = StorageUtils.getDefaultLanguage();
        this.country = Locale.getDefault().getCountry();
        this.timeZone = TimeZone.getDefault().getID();

        Logger.logVerbose("DeviceInfo", "Language: " + this.language);
        Logger.logVerbose("DeviceInfo", "Country: " + this.country);
        Logger.logVerbose("DeviceInfo", "TimeZone: " + this.timeZone);
    }
    /**
     * The static uniqueId and macAddress keep their values; all other data is gone until init runs
     * again.
     */
    public static void release() {
        if (DeviceInfo.instance != null) {
            DeviceInfo.instance.mActivityManager = null;
            DeviceInfo.instance = null;
        }
    }

    /**
     * Exceptions are logged and not rethrown, and the boolean that mkdirs returns is ignored, so a
     * failed creation passes silently.
     */
    private void createDirectory(String dirName) {
        try {
            File file = new File(dirName);
            file.mkdirs();
        } catch (Exception e) {
            Logger.logException("DeviceInfo", e);
        }
    }

    public static String getAndroidId() {
        return instance.androidId;
    }

    public static String getAppName() {
        return instance.appName;
    }

    public static String getAppPath() {
        return instance.appPath;
    }

    public static ConnectivityManager getConnectivityManager() {
        return instance.mConnectivityManager;
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq as a child process and appends each chunk it reads to
     * result, then trims and parses the text. An IOException, empty output or unparsable text
     * gives 0.
     */
    private long readMaxCpuFreq() {
        String result = "";
        InputStream input = null;
        Process process = null;
        try {
            String[] cmd = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder processBuilder = new ProcessBuilder(cmd);
            process = processBuilder.start();
            input = process.getInputStream();
            byte[] buffer = new byte[24];
            while (input.read(buffer) != -1) {
                result = result + new String(buffer);
            }
            input.close();
        } catch (IOException ex) {
            Logger.logException("DeviceInfo", ex);
            result = "";
        } finally {
            // Ends the child and closes its streams, also when the read failed.
            if (process != null)
                process.destroy();
        }
        if (result.equals(""))
            return 0;
        try {
            // trim drops surrounding whitespace, such as a trailing newline, before parsing.
            return Long.valueOf(result.trim());
        } catch (Exception e) {
            Logger.logException("DeviceInfo", e);
        }
        return 0;
    }

    public static String getDeviceModel() {
        return instance.deviceModel;
    }

    public static String getDocPath() {
        return instance.docPath;
    }

    public static float getWidthScale() {
        return instance.widthScale;
    }

    /**
     * The value comes from PlatformSdk.getUserAgent for GameActivity.instance.
     */
    private static final String computeUdid() {
        return PlatformSdk.getUserAgent(GameActivity.instance);
    }

    public static String getLanguage() {
        return instance.language;
    }

    /**
     * Scans every interface's addresses and resets ip to null for each rejected one, so the outer
     * break fires only on a match. Returns null if no address qualifies or if the enumeration
     * throws SocketException.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    ip = addresses.nextElement();
                    // Accepts non-loopback addresses whose text has no colon, which excludes IPv6
                    // literals.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    private static String getMacAddressString() {
        // Any exception here, for example a null hardware address, makes the method return an
        // empty string.
        try {
            byte[] mac = NetworkInterface.getByInetAddress(getLocalInetAddress())
                    .getHardwareAddress();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    stringBuffer.append(':');
                }
                String str = Integer.toHexString(mac[i] & 0xFF);
                // 0 + str is string concatenation that pads single digits: byte 0x0A gives "a",
                // which becomes "0a".
                stringBuffer.append(str.length() == 1 ? 0 + str : str);
            }
            // Bytes 0x0A and 0xFF therefore become "0A:FF".
            return stringBuffer.toString().toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the Wi-Fi value that initBuildInfo stored, not the static macAddress field.
     */
    public static String getMacAddress() {
        return instance.macAddressValue;
    }

    private String getWifiMacAddress() {
        WifiInfo wifiInfo = ((WifiManager) GameActivity.instance
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // Returns an empty string when there is no connection info or no MAC; the debug log
        // records which of the two cases it was.
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            return wifiInfo.getMacAddress();
        } else {
            Logger.logDebug(
                    "DeviceInfo",
                    String.format("wifiInfo == null? %s, wifiInfo.getMacAddress() == null? %s",
                            (wifiInfo == null), (wifiInfo == null || wifiInfo.getMacAddress() == null)));
            return "";
        }
    }

    public static String getObbPath() {
        return instance.obbPath;
    }

    public static String getOsVersion() {
        return instance.osVersion;
    }

    public static String getPackageName() {
        return instance.packageName;
    }

    /**
     * This and getScreenWidth return 0 when there is no instance, while the other getters would
     * throw.
     */
    public static int getScreenHeight() {
        return instance != null ? instance.height : 0;
    }

    public static int getScreenWidth() {
        return instance != null ? instance.width : 0;
    }

    public static String getTimeZone() {
        return instance.timeZone;
    }

    /**
     * Reads only the first line of /proc/meminfo. For example, "MemTotal:  3882584 kB" is cut
     * after the colon and trimmed to "3882584 kB", and the text before " kB" is parsed to 3882584.
     * An IOException leaves 0.
     */
    private long readTotalMemoryKb() {
        String firstLine = "";
        long size = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            firstLine = bufferedReader.readLine();
            firstLine = firstLine.substring(firstLine.indexOf(":") + 1);
            firstLine = firstLine.trim();
            size = Long.valueOf(firstLine.substring(0, firstLine.indexOf(" kB")));
            bufferedReader.close();
        } catch (IOException ex) {
            Logger.logException("DeviceInfo", ex);
        }
        return size;
    }

    /**
     * Reads ANDROID_ID into the androidId field, appends the build serial and hashes the result
     * with CommonUtils.md5.
     */
    private String initDeviceId() {
        this.androidId = Settings.Secure.getString(GameActivity.instance.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Logger.logDebug("DeviceInfo", String.format("AndroidID: %s", this.androidId));

        String serial = "";
        try {
            // Build.SERIAL is read by reflection; any exception leaves serial empty, so the hash
            // then covers androidId alone.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            Logger.logDebug("DeviceInfo", "Serial: " + serial);
        } catch (Exception exception) {
            Logger.logException("DeviceInfo", exception);
        }
        return CommonUtils.md5(this.androidId + serial);
    }

    public static String getUdid() {
        return instance.udid;
    }

    public static int getVersionCode() {
        return instance.versionCode;
    }

    public static String getVersionName() {
        return instance.versionName;
    }
}
