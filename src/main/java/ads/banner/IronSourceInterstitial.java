/*
 * Drives IronSource interstitials through the static IronSourceSdk wrapper, which the constructor
 * initializes via IronSourceInitializer with the app key. load calls triggerLoad and then checks
 * initialization. If the SDK is not initialized it reports an error at once; otherwise it asks for
 * an interstitial. setAdListeners installs an SDK-wide listener whose load events count only while
 * loading is set. Close and show-failure events count only while loaded is set. The listener reads
 * the instance's callback field when an event arrives. The show methods only ask the SDK to
 * display and call no Ment trigger.
 */
package ads.banner;

import android.app.Activity;
import android.app.Application;

import com.squareup.okhttp.Ment;

public class IronSourceInterstitial extends Ment {

    /**
     * The key passed to IronSourceInitializer, kept on the instance.
     */
    public String appKey;

    public IronSourceInterstitial(Application application, String appKey, String adId, long timeLoad, long timeLoadLost) {
        super(application, adId, timeLoad, timeLoadLost);

        this.appKey = appKey;

        IronSourceInitializer.initialize(application, appKey);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load() {
        // triggerLoad runs before the initialization check, so a failed check goes through
        // triggerLoad and then triggerError.
        triggerLoad();

        if (!IronSourceInitializer.isInitialized()) {
            // callback is null when load() is called without a prior setAdListeners; then the
            // failure is recorded only through triggerError.
            if (callback != null) {
                callback.onAdError("IronSource not init");
            }

            triggerError();

            return;
        }

        DebugLog.log("load Iron Inter");
        IronSourceSdk.loadInterstitial();
    }

    @Override
    public void load(final AdRewardCallback callback) {
        uiThread.post(() -> loadWithCallback(callback));
    }

    private void loadWithCallback(AdRewardCallback callback) {
        setAdListeners(callback);
        load();
    }

    @Override
    public void setAdListeners(final AdRewardCallback callback) {
        this.callback = callback;

        // One listener serves the whole SDK, and each call replaces it.
        IronSourceSdk.setListener(new IronInterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // Ready events that arrive while no load is in progress are ignored.
                if (loading) {
                    triggerLoaded();

                    // Reads the instance field at event time, so a later setAdListeners or destroy
                    // changes who hears the event.
                    if (IronSourceInterstitial.this.callback != null) {
                        IronSourceInterstitial.this.callback.onAdLoaded();
                    }
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(IronError error) {
                DebugLog.log(error.getErrorMessage());

                if (loading) {
                    if (IronSourceInterstitial.this.callback != null) {
                        IronSourceInterstitial.this.callback.onAdError(error.getErrorMessage());
                    }

                    triggerError();
                }


                // Logged for every load failure, even one outside a load; any exception is
                // swallowed.
                try {
                    Analytics.analyticsEvent(application, getString() + "_error_" + error.getErrorCode());
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialAdOpened() {
                if (IronSourceInterstitial.this.callback != null) {
                    IronSourceInterstitial.this.callback.onAdOpened();
                }
            }

            @Override
            public void onInterstitialAdClosed() {
                // Close events are dropped while loaded is false.
                if (!loaded) {
                    return;
                }

                DebugLog.log("onInterstitialAdClosed");

                if (IronSourceInterstitial.this.callback != null) {
                    IronSourceInterstitial.this.callback.onAdClosed();
                }

                triggerClosed();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronError error) {
                // A show failure is reported as a close, but only while loaded is true.
                if (!loaded) {
                    return;
                }

                DebugLog.log(error.getErrorMessage());

                if (IronSourceInterstitial.this.callback != null) {
                    IronSourceInterstitial.this.callback.onAdClosed();
                }

                triggerClosed();
            }

            @Override
            public void onInterstitialAdClicked() {
                if (IronSourceInterstitial.this.callback != null) {
                    IronSourceInterstitial.this.callback.onAdClicked();
                }

            }
        });
    }

    @Override
    public void show(final Activity activity, final AdRewardCallback callback) {
        setAdListeners(callback);
        // Display is posted to the activity's UI thread; no Ment trigger runs on this path.
        activity.runOnUiThread(() -> showDeferred());
    }

    private static void showDeferred() {
        IronSourceSdk.showInterstitial();
    }

    @Override
    public void show(final AdRewardCallback callback) {
        setAdListeners(callback);
        // Shows on the current thread, with no Ment trigger and no change to loaded.
        IronSourceSdk.showInterstitial();
    }

    @Override
    public void show(final Activity activity) {
        activity.runOnUiThread(() -> showImmediate());
    }

    private static void showImmediate() {
        IronSourceSdk.showInterstitial();
    }

    @Override
    public void show() {
        IronSourceSdk.showInterstitial();
    }

    @Override
    public void destroy() {
        DebugLog.log("destroy");
        // The SDK listener is cleared whether or not a callback was set, so no SDK event reaches
        // a destroyed instance.
        callback = null;
        IronSourceSdk.setListener(null);
    }

}
