package app.net;

import app.landing.LandingPageRequest;

/**
 * Listener for a landing page result, delivered as LandingPageRequest.Data.
 */
public interface ResponseListener {

    public void onResult(LandingPageRequest.Data result);
}
