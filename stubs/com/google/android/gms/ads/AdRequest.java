package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdRequest, which can't be had here: a request without targeting,
 * made by its Builder.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
