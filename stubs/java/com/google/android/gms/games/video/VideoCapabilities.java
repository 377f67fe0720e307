package com.google.android.gms.games.video;

/**
 * Stand-in for the Play Games SDK's VideoCapabilities (the SDK is not served): what the device
 * supports for recording game play, as app.video.VideoCapabilitiesCreator unpacks it.
 */
public final class VideoCapabilities {
    /**
     * No getters read these fields back, unlike the SDK's isCameraSupported and its kin.
     */
    private final boolean cameraSupported;
    private final boolean microphoneSupported;
    private final boolean writeStorageSupported;
    private final boolean[] supportedCaptureModes;
    private final boolean[] supportedQualityLevels;

    public VideoCapabilities(boolean cameraSupported, boolean microphoneSupported, boolean writeStorageSupported,
            boolean[] supportedCaptureModes, boolean[] supportedQualityLevels) {
        this.cameraSupported = cameraSupported;
        this.microphoneSupported = microphoneSupported;
        this.writeStorageSupported = writeStorageSupported;
        this.supportedCaptureModes = supportedCaptureModes;
        this.supportedQualityLevels = supportedQualityLevels;
    }
}
