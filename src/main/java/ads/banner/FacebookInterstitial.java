/*
 * Wraps one Audience Network InterstitialAd for Ment's contract and calls FacebookAdsInitializer
 * on construction. load(callback) is posted to uiThread and checked with checkLoad. It then
 * installs a listener that forwards SDK events and updates Ment's state, and finally requests the
 * ad. The in-progress flag is its own loadRequested field: load sets it, and onAdLoaded or onError
 * clears it. Each show asks the SDK to show and clears loaded at once. destroy releases the SDK
 * object, so it must come last.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.okhttp.Ment;

public class FacebookInterstitial extends Ment {

    InterstitialAd facebookAd;
    /**
     * False until load runs, and false again after the SDK reports a load or an error.
     */
    boolean loadRequested = false;

    public FacebookInterstitial(Context context, String adId, long timeLoad, long timeLoadLost) {
        super(context, adId, timeLoad, timeLoadLost);

        FacebookAdsInitializer.initialize(context);

        facebookAd = new InterstitialAd(context, adId);
    }

    @Override
    public void load() {
        // isLoading() reads loadRequested, not Ment's loading. The load's result clears it.
        loadRequested = true;
        loaded = false;

        // Records when the request went out, in epoch milliseconds.
        momentLoad = System.currentTimeMillis();

        facebookAd.loadAd();
    }

    @Override
    public void load(final AdRewardCallback callback) {
        uiThread.post(() -> loadWithCallback(callback));
    }

    private void loadWithCallback(AdRewardCallback callback) {
        // A rejected id ends here with "ad id not valid" and no SDK request.
        if (!checkLoad(callback)) {
            callback.onAdError("ad id not valid");
            return;
        }
        setAdListeners(callback);
        load();
    }

    @Override
    public void setAdListeners(final AdRewardCallback listener) {

        // Each call replaces the SDK listener, so events reach only the latest callback.
        this.callback = listener;

        facebookAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                listener.onAdOpened();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                triggerClosed();
                listener.onAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Cleared before triggerError and the callback, so isLoading already reads false
                // when the callback runs.
                loadRequested = false;
                triggerError();

                listener.onAdError(adError.getErrorMessage());

                try {
                    // The event name uses the numeric error code, so code 2 gives
                    // "FookInter_error_2"; any exception is swallowed.
                    Analytics.analyticsEvent(application, getString() + "_error_" + adError.getErrorCode());
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Cleared before triggerLoaded and the callback, so isLoading is false when they
                // run.
                loadRequested = false;
                triggerLoaded();

                listener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onAdImpression();
            }

        });

    }

    @Override
    public boolean isLoading() {
        return loadRequested;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show(final AdRewardCallback callback) {
        setAdListeners(callback);
        facebookAd.show();

        // loaded is cleared as soon as show is requested, before the ad is displayed.
        loaded = false;
    }

    @Override
    public void show(final Activity activity, final AdRewardCallback callback) {
        setAdListeners(callback);
        // Display is posted to the activity's UI thread, while loaded is cleared at once on the
        // calling thread.
        activity.runOnUiThread(() -> showDeferred());

        loaded = false;
    }

    private void showDeferred() {
        facebookAd.show();
    }

    @Override
    public void show(final Activity activity) {
        activity.runOnUiThread(() -> showImmediate());

        loaded = false;
    }

    private void showImmediate() {
        facebookAd.show();
    }

    @Override
    public void show() {
        facebookAd.show();

        loaded = false;
    }

    @Override
    public void destroy() {
        if (facebookAd != null) {
            // The listener is detached before the SDK object is destroyed, and the field is
            // nulled, so no later call can use this instance.
            facebookAd.setAdListener(null);
            facebookAd.destroy();
            facebookAd = null;
        }
    }

    @Override
    public String getString() {
        return "FookInter";
    }

}
