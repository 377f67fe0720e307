package net.garrimex.config.enums;

/**
 * Stand-in for the GarriMex support SDK: the push service a token belongs to.
 */
public enum PushPlatform {
    FIREBASE
}
