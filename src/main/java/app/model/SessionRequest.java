/*
 * Request body pairing the stored token with device identifiers. The nested DeviceData subclass
 * adds no fields and only gives this endpoint its own type.
 */
package app.model;

/**
 * Body of an OnSession post: the stored token and device identifiers.
 */
public class SessionRequest {

    private String token;
    private DeviceData device;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }

    /**
     * Device identifiers of this request.
     */
    public static class DeviceData extends app.model.DeviceData {
    }
}
