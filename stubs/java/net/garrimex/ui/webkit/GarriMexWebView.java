package net.garrimex.ui.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Stand-in for the GarriMex support SDK: a WebView with script and DOM storage on, as the SDK's
 * pages and their "GarriMex" bridge need.
 */
public class GarriMexWebView extends WebView {

    public GarriMexWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public GarriMexWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
