/*
 * Checks CommonUtils' device and network queries against what the platform itself reports. After a
 * started game these cover package info, app name, Build fields, time zone and
 * DeviceInfo.uniqueId. md5 is checked on fixed strings. The network flags come from shadow
 * connectivity for mobile, wifi and ethernet, and IsEmulator from Build values changed through
 * ShadowBuild. The queries answer with the ints 0 and 1, not booleans.
 */
package com.brivitor.infinitywar.utils.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.diagnostics.DeviceInfo;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.GameTestSupport;
import com.brivitor.infinitywar.R;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 6: what the engine asks about the device and the network. */
@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest {
    @Test
    public void queriesAnswerFromTheDevice() throws Exception {
        GameActivity activity = GameTestSupport.startGame();
        // Flags 0 are enough here, since only versionName and versionCode are read.
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        assertEquals(activity.getPackageName(), CommonUtils.getBundleIdentifier());
        assertEquals(info.versionName, CommonUtils.getAppVersion());
        assertEquals(info.versionCode, CommonUtils.getVersionCode());
        assertEquals(activity.getString(R.string.app_name), CommonUtils.getGameName());
        // The device version is brand, model and product joined by underscores.
        assertEquals(Build.BRAND + "_" + Build.MODEL + "_" + Build.PRODUCT, CommonUtils.getDeviceVersion());
        assertEquals(Build.VERSION.RELEASE, CommonUtils.getOSVersion());
        assertEquals(TimeZone.getDefault().getID(), CommonUtils.getTimeZone());
        // getIMEI hands back DeviceInfo.uniqueId, not a value read from the telephony service.
        assertEquals(DeviceInfo.uniqueId, CommonUtils.getIMEI());
    }

    @Test
    public void md5HashesEachCharAsOneByteInUpperCaseHex() {
        // the leading zeros of 0x0? bytes are kept
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", CommonUtils.md5(""));
        // Output is upper-case hex with two digits per byte.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CommonUtils.md5("abc"));
        // "é" is the one byte 0xE9, not its two UTF-8 bytes
        assertEquals("3406877694691DDD1DFB0ACA54681407", CommonUtils.md5("\u00e9"));
    }

    @Test
    public void networkStateComesFromMobileWifiAndEthernet() {
        GameTestSupport.startGame();
        ShadowConnectivityManager connectivity = shadowOf(DeviceInfo.getConnectivityManager());
        // All three types are set to disconnected first, so no network the shadow starts with can
        // count as connected.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET}) {
            connectivity.setNetworkInfo(type, network(type, false));
        }
        assertEquals(0, CommonUtils.isNetConnected());
        assertEquals(0, CommonUtils.isReachableWifi());

        connectivity.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, network(ConnectivityManager.TYPE_ETHERNET, true));
        assertEquals(1, CommonUtils.isNetConnected());
        // Ethernet alone makes the device connected but not reachable by wifi.
        assertEquals(0, CommonUtils.isReachableWifi());

        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        // Connected wifi turns on the wifi flag while ethernet is still connected.
        assertEquals(1, CommonUtils.isReachableWifi());
    }

    private static NetworkInfo network(int type, boolean connected) {
        // The arguments are the detailed state, the type, subtype 0, the available flag and the
        // coarse state, all kept in line with the connected flag.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void emulatorIsToldByTheBuild() {
        // With the Build values the test starts with, IsEmulator answers 0.
        assertEquals(0, CommonUtils.IsEmulator());
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:15/AE3A.240806.005/12228598:user/release-keys");
        assertEquals(1, CommonUtils.IsEmulator());
        // Resetting between the cases makes the hardware value alone decide the second one, with
        // no leftover fingerprint.
        ShadowBuild.reset();
        ShadowBuild.setHardware("ranchu");
        assertEquals(1, CommonUtils.IsEmulator());
    }
}
