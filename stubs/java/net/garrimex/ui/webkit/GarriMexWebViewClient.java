package net.garrimex.ui.webkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the GarriMex support SDK: shows the progress bar while a page loads. With
 * openLinksOutside, links the user follows open in another app instead of the WebView.
 */
public class GarriMexWebViewClient extends WebViewClient {

    private final Context mContext;
    private final GarriMexWebProgress mProgress;
    private final boolean mOpenLinksOutside;

    public GarriMexWebViewClient(Context context, WebView webView, GarriMexWebProgress progress) {
        this(context, webView, progress, false);
    }

    public GarriMexWebViewClient(Context context, WebView webView, GarriMexWebProgress progress, boolean openLinksOutside) {
        mContext = context;
        mProgress = progress;
        mOpenLinksOutside = openLinksOutside;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mProgress.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mProgress.hide();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (!mOpenLinksOutside) {
            return false;
        }
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        return true;
    }
}
