/*
 * Shows one FAQ answer. The presenter fetches content from bundle ids, and refreshQuestionContent
 * fills an optional attached-form button, an evaluation footer, related-article cards and a
 * WebView. Before loading, the HTML is recoloured to the configured text color, video links get a
 * start offset, and numeric font-size values are multiplied by the configured scale factor. An
 * evaluation result may reveal a customer-service entrance, and onResume re-checks ticket state to
 * swap the form button for that entrance. Back presses walk WebView history first.
 */
package net.garrimex.ui.faq;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garrimex.common.API;
import net.garrimex.common.CustomConfig;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.localize.data.FaqHelper;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.data.logic.cs.rpa.helper.ResponseHelper;
import net.garrimex.data.logic.faq.FaqPresenter;
import net.garrimex.data.model.faq.FaqContentEntity;
import net.garrimex.data.model.faq.FaqListEntity;
import net.garrimex.data.model.rpa.msg.bot.FormUrl;
import net.garrimex.data.track.event.EventTracker;
import net.garrimex.ui.adapter.faq.FaqCardLayoutAdapter;
import net.garrimex.ui.webkit.GarriMexWebChromeClient;
import net.garrimex.ui.webkit.GarriMexWebProgress;
import net.garrimex.ui.webkit.GarriMexWebView;
import net.garrimex.ui.webkit.GarriMexWebViewClient;
import net.garrimex.ui.webkit.WebViewInjector;
import net.garrimex.ui.webkit.client.bridge.BridgeUtil;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.ui.widget.GarriMexEvaluateView;
import net.garrimex.ui.widget.GarriMexFaqCardLayout;
import net.garrimex.ui.widget.GarriMexServiceEntrance;
import net.garrimex.ui.wrapper.FaqSelectedListenerWrapper;
import net.garrimex.utils.AppInfoUtil;
import net.garrimex.utils.DomainSupportHelper;
import net.garrimex.utils.ListUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

import org.json.JSONObject;

public class FaqCacheContentFragment extends BaseFaqFragment<FaqPresenter> {

    private GarriMexWebProgress mProgressBar;
    private GarriMexButton mAttachedForm;
    private GarriMexWebView mWebView;

    private GarriMexFaqCardLayout mRecommendedFaqs;
    private GarriMexEvaluateView mEvaluateView;
    private GarriMexServiceEntrance mServiceEntrance;
    /**
     * Set when the evaluation callback reports false on a page whose support moment contains "4";
     * onResume uses it to show the service entrance again.
     */
    private boolean showEntranceAfterEvaluated;

    private List<FaqListEntity> recommendedList;

    public static FaqCacheContentFragment newInstance(Bundle bundle) {
        FaqCacheContentFragment fragment = new FaqCacheContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getBundleAfterDataPrepared(Bundle bundle) {
        String sectionId = bundle.getString("section_id");
        String faqMainId = bundle.getString("faq_main_id");
        String searchMatch = bundle.getString("search_match");
        mPresenter.goFetchQuestionContent(sectionId, faqMainId, searchMatch);
        // When the page is opened with neither a section nor a search match, the title falls back
        // to the app name.
        if (TextUtils.isEmpty(sectionId) && TextUtils.isEmpty(searchMatch)) {
            titleText = AppInfoUtil.getAppName(getContext());
        }
    }

    @Override
    protected int getLayout() {
        return ResResolver.getLayoutId("garrimex_fra_faq_cache_content");
    }

    @Override
    protected int getLoadingTargetViewId() {
        return ResResolver.getViewId("garrimex_faq_content");
    }

    @Override
    protected void initEventAndData(View view) {
        FrameLayout rootLayout = get("garrimex_ll_root");
        rootLayout.setBackgroundColor(Styles.getColorWithAlpha(CustomConfig.CommonSetting.upperBackgroundColor, CustomConfig.CommonSetting.upperBackgroundAlpha));

        mProgressBar = get("garrimex_progress_bar");
        mAttachedForm = get("garrimex_btn_form");
        mRecommendedFaqs = get("garrimex_rv_recommend");
        mEvaluateView = get("garrimex_evaluate_faq");
        mServiceEntrance = get("garrimex_cs_entrance");

        mWebView = get("garrimex_web_view");
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        GarriMexWebViewClient client = new GarriMexWebViewClient(getContext(), mWebView, mProgressBar, true);
        mWebView.setWebViewClient(client);
        // The same client instance is set on the WebView and handed to the injector, together with
        // this fragment as host.
        WebViewInjector.getInstance().setHostFragment(this).inject(mWebView, client);
        mWebView.setWebChromeClient(new GarriMexWebChromeClient(this, mProgressBar));

        if (4 == intentMode) {
            mPresenter.prepareFAQNotification();
        }
    }

    @Override
    public void refreshQuestionContent(FaqContentEntity entity, String faqMainId, String search) {
        super.refreshQuestionContent(entity, faqMainId, search);

        // A null entity shows the empty state and leaves the form, the evaluation view and the
        // WebView untouched.
        if (null == entity) {
            showEmpty();
            return;
        }
        // attached form
        if (!TicketStatusTracker.isTicketActive
                && !TextUtils.isEmpty(entity.getFormTitle()) && !TextUtils.isEmpty(entity.getFormUrl())) {
            mAttachedForm.setVisibility(View.VISIBLE);
            mAttachedForm.setText(entity.getFormTitle());
            mAttachedForm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click takes a fresh merged bundle, adds the formatted form URL as
                    // intent_url and posts page event 1009. The login POST is sent with a null
                    // callback, so its result is not handled here.
                    Bundle bundle = getMergedBundle();
                    String newUrl = FormUrl.getFormattedFormUrl(entity.getFormUrl());
                    bundle.putString("intent_url", newUrl);
                    EventBus.getDefault().post(new PageHoppingEvent(1009, bundle));
                    JSONObject loginParams = ResponseHelper.getLoginParams();
                    GarriMexRequest.getInstance().requestPostByJson(API.LOGIN, loginParams, null);
                }
            });
        } else {
            mAttachedForm.setVisibility(View.GONE);
        }

        // evaluateView
        mEvaluateView.setFaqData(entity.getFaqTitle(), entity.getFaqMainId(), entity.getFaqContentId());
        // State 1 is used only when answer-page evaluation is enabled in config and the presenter
        // approves this FAQ id and update time; otherwise state 2.
        if (CustomConfig.InitSetting.isEvaluationForAnswerPageEnable && mPresenter.shouldShowQuestionFooter(entity.getFaqMainId(), entity.getLastUpdateTime())) {
            mEvaluateView.setEvaluateState(1);
        } else {
            mEvaluateView.setEvaluateState(2);
        }
        mEvaluateView.setOnGarriMexEvaluateViewCallback(new GarriMexEvaluateView.OnGarriMexEvaluateViewCallback() {
            @Override
            public void onEvaluated(boolean hasEvaluated) {
                // The entrance is shown only when the callback reports false and the arguments'
                // faq_support_moment contains "4". afterFaqEvaluated runs in either case.
                if (!hasEvaluated && null != getArguments()) {
                    String supportMoment = getArguments().getString("faq_support_moment", "");
                    if (supportMoment.contains("4")) {
                        // show chat entry
                        mServiceEntrance.setVisibility(View.VISIBLE);
                        showEntranceAfterEvaluated = true;
                    }
                }
                FaqHelper.INSTANCE.afterFaqEvaluated(entity.getFaqMainId(), entity.getLastUpdateTime());
            }
        });

        // recommend faqs
        if (!ListUtil.isListEmpty(recommendedList)) {
            prepareSectionList(recommendedList);
        }

        // web content
        String originFaqContent = DomainSupportHelper.getAdjustedUrl(entity.getFaqContent());
        // faq font color from settings
        int[] rgb = Styles.getColorRGB(CustomConfig.CommonSetting.textColor);
        // For a text color of RGB 51,51,51 the body gets "color: rgba(51, 51, 51, 1)", and the
        // grey note div gets the same color at alpha 0.3.
        String bodyRGBAColor = String.format("color: rgba(%s, %s, %s, %s)", rgb[0], rgb[1], rgb[2], 1);
        String divRGBAColor = String.format("color: rgba(%s, %s, %s, %s)", rgb[0], rgb[1], rgb[2], 0.3);
        // Both tag replacements need exact text, so a body tag with attributes or a div styled
        // differently is left as it is. Any ".mp4" or ".mov", in any case, gets "#t=0.01", a
        // media-fragment start offset; for example "a.MOV" becomes "a.MOV#t=0.01".
        String updatedFaqContent = originFaqContent.replace("<body>", String.format("<body style=\"background-color: transparent; %s\">", bodyRGBAColor))
                .replace("<div style='font-size:14px;color:#CCCCCC;'>", String.format("<div style='font-size:14px; %s'>", divRGBAColor))
                .replaceAll("(?i)(\\.(mp4|mov))", "$1#t=0.01");
        // user defined font size scale factor
        updatedFaqContent = scaleFaqContent(updatedFaqContent, "font-size");
        if (null != mWebView) {
            // A null base URL loads the HTML as about:blank, so relative links in the content are
            // not resolved against a server.
            mWebView.loadDataWithBaseURL(null, updatedFaqContent, "text/html", "utf-8", null);
        }
    }

    private void prepareSectionList(List<FaqListEntity> result) {
        if (ListUtil.isListEmpty(result)) {
            return;
        }
        if (null == mRecommendedFaqs) {
            return;
        }
        mRecommendedFaqs.setVisibility(View.VISIBLE);
        FaqCardLayoutAdapter adapter = new FaqCardLayoutAdapter(getContext(), false);
        adapter.setup(getMergedBundle(), getFaqFlowListener(), this);
        adapter.setOnFaqSelectedListener(new FaqSelectedListenerWrapper() {
            // One bundle is captured when the listener is created, so each selection overwrites
            // the ids that an earlier selection wrote into it.
            final Bundle bundle = getMergedBundle();

            @Override
            public void onIntentToQuestionContent(FaqListEntity faqListEntity) {
                bundle.putString("faq_main_id", faqListEntity.getFaqMainId());
                bundle.putString("faq_content_id", faqListEntity.getFaqContentId());
                bundle.putString("faq_display_id", faqListEntity.getFaqDisplayId());
                getFaqFlowListener().onIntentToQuestionContent(bundle, true);
            }
        });
        mRecommendedFaqs.updateTitleIcon(false, null);
        mRecommendedFaqs.updateTitleText(true, ResResolver.getString("garrimex_related_articles"));
        mRecommendedFaqs.setup(true, adapter);
        adapter.update(result);
    }

    private String scaleFaqContent(String faqContent, String property) {
        StringBuffer sb = new StringBuffer();
        try {
            // The pattern captures the property with its colon, the number, and any text up to the
            // next semicolon. With scaleFactor 1.5, "font-size: 14px;" becomes
            // "font-size:21.0px;": the space is dropped and the number is written in Float form.
            // The trailing group is kept verbatim, however far it runs.
            String extractRegexp = String.format("(%s:)\\s*(\\d+(?:\\.\\d+)?)([^;]+)?", property);
            Pattern pattern = Pattern.compile(extractRegexp);
            Matcher matcher = pattern.matcher(faqContent);
            while (matcher.find()) {
                String matchedProperty = matcher.group(1);
                String sizeValue = matcher.group(2);
                String sizeUnit = matcher.group(3);
                if (TextUtils.isEmpty(matchedProperty) || TextUtils.isEmpty(sizeValue)) {
                    continue;
                }
                Float resizeValue = Float.parseFloat(sizeValue) * CustomConfig.CommonSetting.scaleFactor;
                if (TextUtils.isEmpty(sizeUnit)) {
                    sizeUnit = "";
                }
                String scaledFaqPart = String.format("%s%s%s", matchedProperty, resizeValue, sizeUnit);
                // quoteReplacement stops a "$" or a backslash in the copied text from being read
                // as a group reference.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(scaledFaqPart));
            }
            matcher.appendTail(sb);
        } catch (Exception e) {
            e.printStackTrace();
            return faqContent;
        }
        return sb.toString();
    }

    /**
     * Returns false after stepping back in WebView history, and true when there is no page to
     * return to, leaving the back action to the caller.
     */
    public boolean onBackPressed() {
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showEntranceAfterEvaluated) {
            mServiceEntrance.setVisibility(View.VISIBLE);
        }
        // If a ticket is now active while the form button is still shown, the button is hidden and
        // the customer-service entrance is invoked instead, when csEntrance exists.
        if (null != mAttachedForm && mAttachedForm.getVisibility() == View.VISIBLE && TicketStatusTracker.isTicketActive) {
            mAttachedForm.setVisibility(View.GONE);
            if (null != csEntrance) {
                csEntrance.onIntentToCustomerService(getMergedBundle(), getFaqFlowListener(), this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // hide progress
        if (null != mProgressBar) {
            mProgressBar.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BridgeUtil.clearLocalStorage(mWebView);
        EventTracker.INSTANCE.log(205);
    }
}
