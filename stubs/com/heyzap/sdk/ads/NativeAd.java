package com.heyzap.sdk.ads;

/**
 * Stand-in for the Heyzap SDK's NativeAd, which can't be had here: only its options type, which
 * an ad request carries.
 */
public class NativeAd {
    public static class NativeAdOptions {
    }
}
