/*
 * Plain holder for five device identifier strings, filled through setters. It has no getters, so
 * the values are seen only by a reflective serializer such as Gson in Json. Each request class
 * nests its own empty subclass of it.
 */
package app.model;

/**
 * Device identifiers sent with installs, sessions, purchases and user data.
 */
public class DeviceData {

    private String androidId;
    private String imei;
    private String oaid;
    private String gaid;
    private String aaid;

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }
}
