/*
 * Drives the Heyzap SDK's static InterstitialAd through Ment's contract. The constructor
 * initializes the SDK via HeyzapSdkInitializer with the ad id and keeps the Application. load
 * calls triggerLoad and then fetches. The status listener acts on onAvailable and onFailedToFetch
 * only while loading is set, so it drops such events outside a load. Shows without an Activity
 * build one from the saved Application through BannerContextProvider. Every show calls triggerShow
 * right after asking for display.
 */
package ads.banner;

import android.app.Activity;
import android.app.Application;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.squareup.okhttp.Ment;

public class HeyzapInterstitial extends Ment {

    /**
     * Kept so that shows without an Activity can build an activity context from it.
     */
    Application appContext;

    public HeyzapInterstitial(Application application, String adId, long timeLoad, long timeLoadLost) {
        super(application, adId, timeLoad, timeLoadLost);

        HeyzapSdkInitializer.initialize(application, adId);

        appContext = application;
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
        triggerLoad();

        InterstitialAd.fetch();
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
    public void setAdListeners(final AdRewardCallback listener) {
        this.callback = listener;

        // Set through a static SDK call, so one listener is shared by every instance of this
        // class.
        InterstitialAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onShow(String tag) {
                // The handlers read the callback field, not the listener argument, so a later
                // setAdListeners changes who hears events.
                callback.onAdOpened();
            }

            @Override
            public void onClick(String tag) {
                callback.onAdClicked();
            }

            @Override
            public void onHide(String tag) {
                triggerClosed();
                callback.onAdClosed();
            }

            @Override
            public void onFailedToShow(String tag) {
                // A failed show ends like a hide: triggerClosed runs and the caller gets
                // onAdClosed.
                triggerClosed();
                callback.onAdClosed();
            }

            @Override
            public void onAvailable(String tag) {
                // Availability reported when no load is in progress is ignored.
                if (loading) {
                    triggerLoaded();
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onFailedToFetch(String tag) {
                if (loading) {
                    triggerError();

                    callback.onAdError(tag);
                }

                // Logged even when no load is pending; spaces in the tag become underscores and
                // any exception is swallowed.
                try {
                    Analytics.analyticsEvent(application, getString() + "_error_" + tag.replace(" ", "_"));
                } catch (Exception e) {
                }
            }

            @Override
            public void onAudioStarted() {

            }

            @Override
            public void onAudioFinished() {

            }
        });
    }

    @Override
    public void show(final Activity activity, final AdRewardCallback callback) {
        setAdListeners(callback);
        // Display is posted to the activity's UI thread, but triggerShow runs at once on the
        // calling thread.
        activity.runOnUiThread(() -> displayOnActivity(activity));

        triggerShow();
    }

    private static void displayOnActivity(Activity activity) {
        InterstitialAd.display(activity);
    }

    @Override
    public void show(final AdRewardCallback callback) {
        setAdListeners(callback);
        // With no Activity given, one is built from the stored Application.
        InterstitialAd.display(BannerContextProvider.createActivityContext(appContext));

        triggerShow();
    }

    @Override
    public void show(final Activity activity) {
        // The display runs later on the UI thread, and triggerShow does not wait for it.
        activity.runOnUiThread(() -> displayAd(activity));

        triggerShow();
    }

    private static void displayAd(Activity activity) {
        InterstitialAd.display(activity);
    }

    @Override
    public void show() {
        InterstitialAd.display(BannerContextProvider.createActivityContext(appContext));

        triggerShow();
    }

    @Override
    public void destroy() {
    }
}
