/*
 * Serves FAQ pages that talk to native code through a script interface registered as "GarriMex".
 * On every page start it writes a snapshot of locale strings and user and config values into the
 * page's localStorage. Page messages sent through GarriMexDispatch are routed by numeric "type":
 * tracking events go to StatisticTracker, contact requests go to the listener, and image previews
 * open PreviewActivity. setupFaqContentClient supplies the fragment, listener and bundle. It must
 * run before loading, or the first injection lacks the bundle's value and early events are
 * dropped.
 */
package net.garrimex.ui.webkit.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import net.garrimex.common.Const;
import net.garrimex.common.CustomConfig;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.data.track.statistic.StatisticTracker;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.ui.preview.data.PreviewInfo;
import net.garrimex.ui.webkit.GarriMexWebProgress;
import net.garrimex.ui.webkit.GarriMexWebViewClient;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.TLog;

import org.json.JSONObject;

public class FaqContentWebViewClient extends GarriMexWebViewClient {

    /**
     * Any other "type", including a missing one (-1), is ignored; this client has no form-click
     * type.
     */
    private static final int JS_DISPATCH_TYPE_TRACK = 1;
    private static final int JS_DISPATCH_TYPE_CONTACT_US = 2;
    private static final int JS_DISPATCH_TYPE_CHECKOUT_IMAGE = 3;

    /**
     * Set only by setupFaqContentClient when it is given a non-null fragment; the constructor's
     * context is not kept here.
     */
    private Context context;
    private Fragment fragment;
    /**
     * Read on each page start by injectLocalStorage for its "faq_support_moment" entry.
     */
    private Bundle bundle;
    /**
     * Null until setup; every use is null-checked, so contact requests sent earlier are lost.
     */
    private OnDispatchListener onDispatchListener;

    public interface OnDispatchListener {
        void onIntentToCustomerService();
    }

    @SuppressLint("AddJavascriptInterface")
    public FaqContentWebViewClient(final Context context, final WebView webView, final GarriMexWebProgress progress) {
        super(context, webView, progress);
        // Exposes GarriMexDispatch, showImage and log to page script under the name "GarriMex".
        webView.addJavascriptInterface(this, "GarriMex");
    }

    /**
     * Stores {"locale": {...}, "config": {...}} under the localStorage key "GarriMexSDKStorage".
     * Values are read at call time, so later changes reach the page only on the next page start.
     */
    private void injectLocalStorage(WebView webView) {
        // Build the data
        final JSONObject localeData = JsonHelper.getJsonObject();
        // The first four texts come from CustomConfig, so host settings override them; the rest
        // are looked up as string resources by name.
        JsonHelper.put(localeData, "garrimex_positive_feedback", CustomConfig.InitSetting.commonPositiveFeedbackHint);
        JsonHelper.put(localeData, "garrimex_negative_feedback", CustomConfig.InitSetting.commonNegativeFeedbackHint);
        JsonHelper.put(localeData, "garrimex_contact_us", CustomConfig.HelpCenter.faqCSEntranceText);
        JsonHelper.put(localeData, "garrimex_search_placeholder", CustomConfig.HelpCenter.faqSearchHint);
        JsonHelper.put(localeData, "garrimex_yes", ResResolver.getString("garrimex_yes"));
        JsonHelper.put(localeData, "garrimex_no", ResResolver.getString("garrimex_no"));
        JsonHelper.put(localeData, "garrimex_faq_search_empty", ResResolver.getString("garrimex_faq_search_empty"));
        JsonHelper.put(localeData, "garrimex_faq_feedback_suggest", ResResolver.getString("garrimex_faq_feedback_suggest"));
        JsonHelper.put(localeData, "garrimex_faq_feedback", ResResolver.getString("garrimex_faq_feedback"));
        JsonHelper.put(localeData, "garrimex_enter_content", ResResolver.getString("garrimex_enter_content"));
        JsonHelper.put(localeData, "garrimex_related_articles", ResResolver.getString("garrimex_related_articles"));
        JsonHelper.put(localeData, "garrimex_helpful_article", ResResolver.getString("garrimex_helpful_article"));
        JsonHelper.put(localeData, "garrimex_more_help", ResResolver.getString("garrimex_more_help"));
        final JSONObject configData = JsonHelper.getJsonObject();
        // App, language and user identity are read from static fields, so a user change shows up
        // at the next page start.
        JsonHelper.put(configData, "appId", Const.APP_ID);
        JsonHelper.put(configData, "language", Const.CORRECT_LANGUAGE);
        JsonHelper.put(configData, "userId", UserProfile.USER_ID);
        JsonHelper.put(configData, "username", UserProfile.USER_NAME);
        JsonHelper.put(configData, "enableFaqEvaluation", CustomConfig.InitSetting.isEvaluationForAnswerPageEnable);
        JsonHelper.put(configData, "enableFaqSuggestion", CustomConfig.InitSetting.isFaqUnhelpfulFeedbackEnable);
        // With no bundle the "faqEntrances" key is left out entirely; with a bundle lacking the
        // entry, it is the empty string.
        if (bundle != null) {
            JsonHelper.put(configData, "faqEntrances", bundle.getString("faq_support_moment", ""));
        }
        // A single flag for the page: true if there is an unread message or an active ticket,
        // false only when neither holds.
        JsonHelper.put(configData, "ticketActiveOrUnread", TicketStatusTracker.hasUnreadMsg || TicketStatusTracker.isTicketActive);
        // The nested object is turned into text and then quoted as a JS string literal, because
        // localStorage stores only strings. Quotes or newlines in user names or config text
        // therefore cannot break the injected script.
        final JSONObject storageData = JsonHelper.getJsonObject();
        JsonHelper.put(storageData, "locale", localeData);
        JsonHelper.put(storageData, "config", configData);
        // Inject the data as a properly escaped JS string literal
        webView.evaluateJavascript("window.localStorage.setItem('GarriMexSDKStorage'," + JSONObject.quote(storageData.toString()) + ");", null);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Runs after the superclass handling on each page start, so every navigation gets a fresh
        // snapshot rather than stale values.
        injectLocalStorage(view);
    }

    @JavascriptInterface
    public void GarriMexDispatch(String params) {
        // "data" is read as a string. Type 1 parses it again as JSON, and type 3 passes it
        // unparsed to PreviewInfo.get.
        final JSONObject data = JsonHelper.getJsonObject(params);
        final int type = data.optInt("type", -1);
        final String dataStr = JsonHelper.optString(data, "data");
        switch (type) {
            case JS_DISPATCH_TYPE_TRACK:
                final JSONObject dataJson = JsonHelper.getJsonObject(dataStr);
                // A missing statsType becomes -1, which matches no case below, so nothing is
                // tracked.
                final int dataType = dataJson.optInt("statsType", -1);
                final JSONObject extendData = JsonHelper.getJsonObject(dataJson, "extendData");
                final String mainId = JsonHelper.optString(extendData, "mainId");
                final String contentId = JsonHelper.optString(extendData, "contentId");
                final String title = JsonHelper.optString(extendData, "title");
                switch (dataType) {
                    // 152 records helpful and 153 unhelpful. 154 also reads "feedback" from
                    // extendData for a suggestion, and any other value is ignored.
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
                // The fragment launch is preferred and the context launch is the fallback; with
                // neither set, nothing opens.
                if (fragment != null) {
                    PreviewActivity.startAct(fragment, PreviewInfo.get(dataStr));
                } else if (context != null) {
                    PreviewActivity.startAct(context, PreviewInfo.get(dataStr));
                }
                break;
        }
    }

    @JavascriptInterface
    public void showImage(String json) {
        // Same as dispatch type 3, but the whole argument is the preview payload.
        if (fragment != null) {
            PreviewActivity.startAct(fragment, PreviewInfo.get(json));
        } else if (context != null) {
            PreviewActivity.startAct(context, PreviewInfo.get(json));
        }
    }

    @JavascriptInterface
    public void log(String str) {
        // Page-side log text goes to TLog at debug level under this class's tag.
        TLog.d("FaqContentWebViewClient", "Log: " + str);
    }


    /**
     * Replaces bundle and listener on every call. A null fragment leaves the earlier context and
     * fragment in place, so image previews keep their previous target.
     */
    public void setupFaqContentClient(
            Fragment fragment,
            Bundle bundle,
            OnDispatchListener onDispatchListener) {
        this.bundle = bundle;
        if (fragment != null) {
            this.context = fragment.getContext();
            this.fragment = fragment;
        }
        this.onDispatchListener = onDispatchListener;
    }
}
