package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the Ad Manager (DoubleClick) PublisherAdRequest of the AdMob SDK, which can't be
 * had here: a request without targeting, made by its Builder.
 */
public class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
