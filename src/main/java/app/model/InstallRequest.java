/*
 * Request body for an install report. It combines an opaque attribution string, device
 * identifiers, a nested SystemData object and a default event name. It is filled only through
 * setters and read by serialization, and any field never set is null and dropped by Gson's default
 * output.
 */
package app.model;

/**
 * Body of an Oninstall post: the clipboard attribution data, device and system details and the default event.
 */
public class InstallRequest {

    /**
     * Carried through as an opaque string; nothing here parses or checks it.
     */
    private String w2aData;
    private DeviceData device;
    private SystemData system;
    /**
     * A plain string naming the event to record with the install.
     */
    private String defaultEvent;

    public void setW2aData(String w2aData) {
        this.w2aData = w2aData;
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }

    public void setSystem(SystemData system) {
        this.system = system;
    }

    public void setDefaultEvent(String defaultEvent) {
        this.defaultEvent = defaultEvent;
    }

    /**
     * Device identifiers of this request.
     */
    public static class DeviceData extends app.model.DeviceData {
    }

    /**
     * System details serialized under the system key. Every value, including screen size and OS
     * version, travels as a string, so the caller decides the format, for example width and height
     * joined into one text.
     */
    public static class SystemData {

        private String brand;
        private String language;
        private String model;
        private String screenSize;
        private String osVersion;

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setScreenSize(String screenSize) {
            this.screenSize = screenSize;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }
    }
}
