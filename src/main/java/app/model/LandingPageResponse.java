/*
 * Read-only model with no setters, so Gson fills the three fields by their JSON names. A key
 * missing from the response leaves its field null.
 */
package app.model;

/**
 * Message of a LandingPageRead or UserDataUpdate response. A LandingPageRead answer carries the
 * attribution token, its type and the gateway UID, which Web2AppSdk stores.
 */
public class LandingPageResponse {

    private String token;
    private String attributionType;
    private String gatewayUid;

    public String getToken() {
        return token;
    }

    public String getAttributionType() {
        return attributionType;
    }

    public String getGatewayUid() {
        return gatewayUid;
    }
}
