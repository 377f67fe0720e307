package net.garrimex.config;

/**
 * Stand-in for the GarriMex support SDK: the player's details for GarriMexSupport.updateUserInfo.
 * Unset values are "".
 */
public class UserConfig {

    private final String userId;
    private final String userName;
    private final String userTags;
    private final String customData;

    private UserConfig(Builder builder) {
        this.userId = builder.userId;
        this.userName = builder.userName;
        this.userTags = builder.userTags;
        this.customData = builder.customData;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** Comma-separated tags. */
    public String getUserTags() {
        return userTags;
    }

    /** A JSON object as text. */
    public String getCustomData() {
        return customData;
    }

    public static class Builder {
        private String userId = "";
        private String userName = "";
        private String userTags = "";
        private String customData = "";

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
