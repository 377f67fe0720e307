package net.garrimex.ui.webkit;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import net.garrimex.core.util.bus.EventBus;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.model.rpa.msg.bot.FormUrl;
import net.garrimex.ui.listener.CustomerServiceEntrance;
import net.garrimex.ui.webkit.client.BridgeWebViewClient;
import net.garrimex.ui.webkit.client.FaqContentWebViewClient;

/**
 * Stand-in for the GarriMex support SDK: an SDK web page at the bundle's "intent_url". A form page
 * ("web_page_form") runs BridgeWebViewClient; the help centre and conversation pages run
 * FaqContentWebViewClient.
 */
public class GarriMexWebFragment extends Fragment {

    public static final String KEY_URL = "intent_url";
    public static final String KEY_FORM = "web_page_form";

    private GarriMexWebView mWebView;

    public static GarriMexWebFragment newInstance(Bundle bundle) {
        GarriMexWebFragment fragment = new GarriMexWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mWebView = new GarriMexWebView(inflater.getContext());
        root.addView(mWebView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        GarriMexWebProgress progress = new GarriMexWebProgress(inflater.getContext());
        root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        final Bundle bundle = requireArguments();
        if (bundle.getBoolean(KEY_FORM)) {
            BridgeWebViewClient client = new BridgeWebViewClient(getContext(), mWebView, progress);
            client.setup(this, bundle, new BridgeWebViewClient.OnDispatchListener() {
                @Override
                public void onFaqAttachedFormClicked(String url) {
                    Bundle formBundle = new Bundle(bundle);
                    formBundle.putString(KEY_URL, FormUrl.getFormattedFormUrl(url));
                    postToPage(new PageHoppingEvent(1009, formBundle));
                }

                @Override
                public void onIntentToCustomerService() {
                    openCustomerService(bundle);
                }

                @Override
                public void onPageFinished() {
                    if (isAdded()) {
                        requireActivity().setTitle(mWebView.getTitle());
                    }
                }
            });
            mWebView.setWebViewClient(client);
        } else {
            FaqContentWebViewClient client = new FaqContentWebViewClient(getContext(), mWebView, progress);
            client.setupFaqContentClient(this, bundle, new FaqContentWebViewClient.OnDispatchListener() {
                @Override
                public void onIntentToCustomerService() {
                    openCustomerService(bundle);
                }
            });
            mWebView.setWebViewClient(client);
        }
        mWebView.setWebChromeClient(new GarriMexWebChromeClient(this, progress));
        mWebView.loadUrl(bundle.getString(KEY_URL));
        return root;
    }

    /** Steps back in the page history; true when there is none left. */
    public boolean onBackPressed() {
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return true;
    }

    // Script calls arrive on a WebView thread; pages change on the main thread.
    private void postToPage(final Object event) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    private void openCustomerService(final Bundle bundle) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    ((CustomerServiceEntrance) requireActivity()).onIntentToCustomerService(bundle, null, GarriMexWebFragment.this);
                }
            }
        });
    }
}
