package net.garrimex.config;

/**
 * Stand-in for the GarriMex support SDK: FAQ options. The game builds one with no options and
 * never hands it on, so it holds nothing.
 */
public class FaqConfig {

    public static class Builder {
    }
}
