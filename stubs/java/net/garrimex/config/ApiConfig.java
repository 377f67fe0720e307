package net.garrimex.config;

/**
 * Stand-in for the GarriMex support SDK: which help-centre entrance GarriMexSupport.show opens.
 */
public class ApiConfig {

    private final String entranceId;

    private ApiConfig(Builder builder) {
        this.entranceId = builder.entranceId;
    }

    public String getEntranceId() {
        return entranceId;
    }

    public static class Builder {
        private String entranceId = "";

        public Builder setEntranceId(String entranceId) {
            this.entranceId = entranceId;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(this);
        }
    }
}
