package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's NativeAdListener, which can't be had here: the events a
 * native ad reports.
 */
public interface NativeAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
