package ads.banner;

/**
 * Stand-in for the IronSource SDK's interstitial listener, which can't be had here: the events of
 * the SDK's one interstitial.
 */
public interface IronInterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(IronError error);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(IronError error);

    void onInterstitialAdClicked();
}
