/*
 * Request body for a user-data update: the stored token, device identifiers and eleven optional
 * profile strings. Every field is set independently through its setter, and any field left unset
 * stays null, so Gson's default output leaves it out. No field is checked or formatted here.
 */
package app.model;

/**
 * Body of a UserDataUpdate post: the stored token, device identifiers and profile fields.
 */
public class UserDataRequest {

    private String token;
    /**
     * Uses the nested DeviceData subclass, which has the same five identifiers as its parent.
     */
    private DeviceData device;
    private String userName;
    private String userEmail;
    private String userPhone;
    private String address;
    private String city;
    private String country;
    private String province;
    private String postalCode;
    private String gender;
    /**
     * Birthday is a string, so its date format is whatever the caller supplies.
     */
    private String birthday;
    /**
     * Avatar is a plain string value; nothing here loads or checks it.
     */
    private String avatar;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Device identifiers of this request.
     */
    public static class DeviceData extends app.model.DeviceData {
    }
}
