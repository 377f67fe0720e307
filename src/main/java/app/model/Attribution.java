/*
 * Holds an install's attribution flag, type and gateway UID, all set through setters. Only the
 * flag is ever read back.
 */
package app.model;

/**
 * Attribution state: whether this install is attributed, how, and its gateway UID.
 */
public class Attribution {

    private boolean attributed;
    private String type;
    private String gatewayUid;

    public void setAttributed(boolean attributed) {
        this.attributed = attributed;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGatewayUid(String gatewayUid) {
        this.gatewayUid = gatewayUid;
    }

    /**
     * True when the install is attributed.
     */
    public boolean isAvailable() {
        return attributed;
    }
}
