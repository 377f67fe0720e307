/*
 * Keeps at most one WebView in a static field. create replaces any existing view and adds the new
 * one to the game activity's layout, using the margins as its position. move changes those
 * margins, setHidden switches between GONE and VISIBLE, and destroy removes and destroys the view.
 * Every method except create does nothing while no view exists, so they may be called in any
 * order.
 */
package webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brivitor.infinitywar.GameActivity;

/**
 * The one in-game web view, placed on the game layout. Every method must run on the UI thread.
 */
public abstract class WebviewHelper {
    private static WebView webView;

    /** Puts a web view of the given size at (x, y) on the game layout and loads the URL. */
    public static void create(String url, int x, int y, int width, int height) {
        // Dropping the previous view first keeps the one-view rule; without it the old view would
        // stay on the layout with no field left to reach it.
        destroy();
        webView = new WebView(GameActivity.instance);
        webView.setWebViewClient(new WebViewClient());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        GameActivity.instance.getGameLayout().addView(webView, params);
        webView.loadUrl(url);
    }

    public static void move(int x, int y) {
        if (webView == null) {
            return;
        }
        // The cast holds because create added the view with RelativeLayout params; setting them
        // back makes the layout apply the new margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        webView.setLayoutParams(params);
    }

    public static void setHidden(boolean hidden) {
        if (webView != null) {
            // GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
            webView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public static void destroy() {
        if (webView == null) {
            return;
        }
        GameActivity.instance.getGameLayout().removeView(webView);
        webView.destroy();
        // Clearing the field turns later move, setHidden and destroy calls into no-ops until
        // create runs again.
        webView = null;
    }
}
