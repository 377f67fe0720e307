package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph request error.
 */
public final class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Shows only the message, unlike the SDK.
     */
    @Override
    public String toString() {
        return "{FacebookRequestError: " + errorMessage + "}";
    }
}
