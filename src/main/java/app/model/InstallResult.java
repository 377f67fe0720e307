/*
 * Copies an install response's token, attribution type and gateway UID once, at construction, into
 * final fields. Later changes to the response object therefore do not reach this result.
 */
package app.model;

/**
 * Result of an install report, created once the install response parses: the values that
 * Web2AppSdk stores for getAttribution.
 */
public class InstallResult {

    private final String token;
    private final String type;
    private final String gatewayUid;

    /**
     * The response must not be null, or this constructor throws NullPointerException. Null fields
     * inside the response are copied as null.
     */
    public InstallResult(InstallResponse response) {
        this.token = response.getToken();
        this.type = response.getAttributionType();
        this.gatewayUid = response.getGatewayUid();
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getGatewayUid() {
        return gatewayUid;
    }
}
