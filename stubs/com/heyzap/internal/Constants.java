package com.heyzap.internal;

/**
 * Stand-in for the Heyzap SDK's Constants, which can't be had here: the tag used when a request
 * names none, and the ad unit a request is for.
 */
public class Constants {
    public static final String DEFAULT_TAG = "default";

    public enum AdUnit {
        INTERSTITIAL
    }
}
