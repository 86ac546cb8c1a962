package com.heyzap.sdk.ads;

/**
 * Stand-in for the Heyzap SDK's OfferWall, which can't be had here: only its options type, which
 * an ad request carries.
 */
public class OfferWall {
    public static class OfferWallOptions {
    }
}
