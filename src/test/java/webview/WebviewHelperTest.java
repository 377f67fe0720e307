/*
 * Drives the engine's web view through the static CommonUtils calls and checks the result on
 * GameActivity's game layout. Each call is followed by idling the main looper before the layout is
 * read. findWebView then finds the single WebView child, whose loaded URL, RelativeLayout margins
 * and size are checked.
 */
package webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.GameTestSupport;
import com.brivitor.infinitywar.utils.common.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the engine's web view on the game layout. */
@RunWith(RobolectricTestRunner.class)
public class WebviewHelperTest {
    @Test
    public void webViewAppearsMovesHidesAndGoes() {
        GameActivity activity = GameTestSupport.startGame();
        RelativeLayout layout = activity.getGameLayout();

        // The arguments are x, y, width and height: 10 and 20 become the left and top margins, and
        // 300 and 200 the size.
        CommonUtils.createWebview("http://localhost/notice", 10, 20, 300, 200);
        idle();
        WebView webView = findWebView(layout);
        assertEquals("http://localhost/notice", shadowOf(webView).getLastLoadedUrl());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(200, params.height);

        // Only the margins are checked here: 40 and 50 replace 10 and 20.
        CommonUtils.moveWebview(40, 50);
        idle();
        params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(40, params.leftMargin);
        assertEquals(50, params.topMargin);

        CommonUtils.hideWebview(true);
        idle();
        assertEquals(View.GONE, webView.getVisibility());
        CommonUtils.hideWebview(false);
        idle();
        assertEquals(View.VISIBLE, webView.getVisibility());

        CommonUtils.destroyWebview();
        idle();
        assertNull(findWebView(layout));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView findWebView(RelativeLayout layout) {
        WebView found = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof WebView) {
                // Fails the test if a second WebView child exists, so none of the calls may leave
                // two on the layout.
                assertNull("one web view only", found);
                found = (WebView) layout.getChildAt(i);
            }
        }
        // The result is null when there is no WebView child, which is what destroyWebview must
        // leave.
        return found;
    }
}
