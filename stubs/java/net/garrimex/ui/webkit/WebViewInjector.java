package net.garrimex.ui.webkit;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.ui.preview.data.PreviewInfo;

/**
 * Stand-in for the GarriMex support SDK: fits a WebView that shows SDK content with its client and
 * a "GarriMex" script bridge whose showImage opens the image preview from the host fragment.
 */
public class WebViewInjector {

    private static final WebViewInjector INSTANCE = new WebViewInjector();

    private Fragment mHostFragment;

    public static WebViewInjector getInstance() {
        return INSTANCE;
    }

    public WebViewInjector setHostFragment(Fragment fragment) {
        mHostFragment = fragment;
        return this;
    }

    @SuppressLint("AddJavascriptInterface")
    public void inject(WebView webView, GarriMexWebViewClient client) {
        webView.setWebViewClient(client);
        webView.addJavascriptInterface(new ImageBridge(mHostFragment), "GarriMex");
    }

    private static class ImageBridge {
        private final Fragment fragment;

        ImageBridge(Fragment fragment) {
            this.fragment = fragment;
        }

        @JavascriptInterface
        public void showImage(String params) {
            if (fragment.isAdded()) {
                PreviewActivity.startAct(fragment, PreviewInfo.get(params));
            }
        }
    }
}
