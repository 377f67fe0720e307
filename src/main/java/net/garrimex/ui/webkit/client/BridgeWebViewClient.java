/*
 * Bridges page script to native code. The page calls GarriMexDispatch with a JSON envelope whose
 * numeric "type" picks one path. Type 1 sends tracking events to StatisticTracker, types 2 and 4
 * go to the host's OnDispatchListener, and type 3 opens PreviewActivity. setup supplies the
 * fragment and listener those paths need. Until it is called, listener events and image previews
 * are dropped.
 */
package net.garrimex.ui.webkit.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.track.statistic.StatisticTracker;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.ui.preview.data.PreviewInfo;
import net.garrimex.ui.webkit.GarriMexWebProgress;
import net.garrimex.ui.webkit.GarriMexWebViewClient;

import org.json.JSONObject;

/**
 * WebView client that registers itself with page script as "GarriMex" and routes GarriMexDispatch
 * messages by their numeric "type".
 */
public class BridgeWebViewClient extends GarriMexWebViewClient {

    /**
     * Any other "type", including the -1 default used when the key is missing, matches no case and
     * is ignored.
     */
    private static final int JS_DISPATCH_TYPE_TRACK = 1;
    private static final int JS_DISPATCH_TYPE_CONTACT_US = 2;
    private static final int JS_DISPATCH_TYPE_CHECKOUT_IMAGE = 3;
    private static final int JS_DISPATCH_TYPE_FORM_CLICKED = 4;

    /**
     * context and fragment are assigned together, only by setup with a non-null fragment; the
     * constructor's context goes only to the superclass.
     */
    private Context context;
    private Fragment fragment;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private Bundle bundle;
    /**
     * Null until setup, and every use is null-checked, so page events that arrive earlier are
     * dropped.
     */
    private OnDispatchListener onDispatchListener;

    public interface OnDispatchListener {
        void onFaqAttachedFormClicked(String url);

        void onIntentToCustomerService();

        void onPageFinished();
    }

    @SuppressLint("AddJavascriptInterface")
    public BridgeWebViewClient(final Context context, final WebView webView, final GarriMexWebProgress progress) {
        super(context, webView, progress);
        // Page script then reaches the @JavascriptInterface methods below as
        // GarriMex.GarriMexDispatch, GarriMex.showImage and GarriMex.log.
        webView.addJavascriptInterface(this, "GarriMex");
    }

    @JavascriptInterface
    public void GarriMexDispatch(String params) {
        // "data" is read as a string. It is parsed again as JSON for types 1 and 4 and passed
        // unparsed to PreviewInfo.get for type 3. Example: {"type":4,"data":"{\"url\":\"...\"}"}
        // reaches onFaqAttachedFormClicked with that url.
        final JSONObject data = JsonHelper.getJsonObject(params);
        final int type = data.optInt("type", -1);
        final String dataStr = JsonHelper.optString(data, "data");
        switch (type) {
            case JS_DISPATCH_TYPE_TRACK:
                final JSONObject dataJson = JsonHelper.getJsonObject(dataStr);
                // mainId, contentId and title are read for every tracking event; "feedback" is
                // read only for statsType 154.
                final int dataType = dataJson.optInt("statsType", -1);
                final JSONObject extendData = JsonHelper.getJsonObject(dataJson, "extendData");
                final String mainId = JsonHelper.optString(extendData, "mainId");
                final String contentId = JsonHelper.optString(extendData, "contentId");
                final String title = JsonHelper.optString(extendData, "title");
                switch (dataType) {
                    // statsType 152 records helpful, 153 unhelpful and 154 a suggestion with
                    // feedback; any other value, or a missing one (-1), records nothing.
                    case 152:
                        StatisticTracker.getInstance().markedHelpful(
                                mainId,
                                contentId,
                                title
                        );
                        break;
                    case 153:
                        StatisticTracker.getInstance().markedUnhelpful(
                                mainId,
                                contentId,
                                title
                        );
                        break;
                    case 154:
                        final String feedback = JsonHelper.optString(extendData, "feedback");
                        StatisticTracker.getInstance().submitSuggestion(
                                mainId,
                                contentId,
                                title,
                                feedback
                        );
                        break;
                    default:
                        break;
                }
                break;
            case JS_DISPATCH_TYPE_CONTACT_US:
                if (onDispatchListener != null) {
                    onDispatchListener.onIntentToCustomerService();
                }
                break;
            case JS_DISPATCH_TYPE_CHECKOUT_IMAGE:
                // The fragment overload is preferred, the context one is used only when there is
                // no fragment, and with neither nothing opens.
                if (fragment != null) {
                    PreviewActivity.startAct(fragment, PreviewInfo.get(dataStr));
                } else if (context != null) {
                    PreviewActivity.startAct(context, PreviewInfo.get(dataStr));
                }
                break;
            case JS_DISPATCH_TYPE_FORM_CLICKED:
                if (onDispatchListener != null) {
                    // The listener check comes first, so the nested url is parsed only when
                    // someone will receive it.
                    final JSONObject dataJsonForForm = JsonHelper.getJsonObject(dataStr);
                    final String formUrl = JsonHelper.optString(dataJsonForForm, "url");
                    onDispatchListener.onFaqAttachedFormClicked(formUrl);
                }
                break;
        }
    }

    @JavascriptInterface
    public void showImage(String params) {
        // Same launch as dispatch type 3, but the whole argument string is the preview payload.
        if (fragment != null) {
            PreviewActivity.startAct(fragment, PreviewInfo.get(params));
        } else if (context != null) {
            PreviewActivity.startAct(context, PreviewInfo.get(params));
        }
    }

    @JavascriptInterface
    public void log(String str) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The listener hears of the load only after the superclass has handled it.
        if (onDispatchListener != null) {
            onDispatchListener.onPageFinished();
        }
    }

    /**
     * Call after construction and before the page can dispatch. A null fragment leaves context and
     * fragment unchanged, but bundle and listener are always replaced.
     */
    public void setup(
            Fragment fragment,
            Bundle bundle,
            OnDispatchListener onDispatchListener
    ) {
        this.bundle = bundle;
        if (fragment != null) {
            this.context = fragment.getContext();
            this.fragment = fragment;
        }
        this.onDispatchListener = onDispatchListener;
    }
}
