package app.net;

import app.model.LandingPageRequest;

/**
 * Listener for a landing page request, delivered as a LandingPageRequest.
 */
public interface ResponseListener {

    public void onLandingRequest(LandingPageRequest request);
}
