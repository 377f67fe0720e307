/*
 * Unlike the SDK's object, properties cannot be read back.
 */
package com.facebook.share.model;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's Open Graph object: its properties by name.
 */
public final class ShareOpenGraphObject {
    private final Bundle properties;

    private ShareOpenGraphObject(Builder builder) {
        properties = new Bundle(builder.properties);
    }

    public static final class Builder {
        private final Bundle properties = new Bundle();

        public Builder putString(String key, String value) {
            properties.putString(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(this);
        }
    }
}
