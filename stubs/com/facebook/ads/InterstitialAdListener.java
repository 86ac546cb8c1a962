package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's InterstitialAdListener, which can't be had here: the
 * events an interstitial reports.
 */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
