package app.model;

/**
 * Message of an Oninstall response: the attribution token, its type and the gateway UID.
 */
public class InstallResponse {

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
