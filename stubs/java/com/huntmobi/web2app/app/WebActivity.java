package com.huntmobi.web2app.app;

import android.app.Activity;
import android.os.Bundle;

import app.attribution.Web2AppSdk;
import app.model.LandingPageRequest;

/**
 * Stand-in for the Web2App SDK's landing page screen: it shows no page, hands a landing page
 * request to Web2AppSdk's landingCallback (which posts it to the configured server) and finishes.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Web2AppSdk.getInstance().landingCallback.onLandingRequest(new LandingPageRequest());
        finish();
    }
}
