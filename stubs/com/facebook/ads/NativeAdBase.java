package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's NativeAdBase, which can't be had here: the base of
 * native ads, with the choice of media to cache on load.
 */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }
}
