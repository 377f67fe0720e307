package net.garrimex.ui.webkit.client.bridge;

import android.webkit.WebView;

/**
 * Stand-in for the GarriMex support SDK: script bridge helpers.
 */
public class BridgeUtil {

    /** Drops what SDK pages stored in the WebView's localStorage; a null WebView is skipped. */
    public static void clearLocalStorage(WebView webView) {
        if (null == webView) {
            return;
        }
        webView.evaluateJavascript("window.localStorage.clear();", null);
    }
}
