/*
 * Wraps one Google Mobile Ads InterstitialAd behind Ment's load and show contract. load(callback)
 * is posted to uiThread and checked with checkLoad. If the id passes, it installs a listener and
 * then requests the ad. The listener forwards SDK events to the callback and calls Ment's trigger
 * methods. Every show variant clears loaded right after asking the SDK to show. destroy detaches
 * the listener and drops the ad, so it must be the last call on the instance.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.okhttp.Ment;

public class AdmobInterstitial extends Ment {

    /**
     * Created once in the constructor with the ad unit id; destroy sets it to null.
     */
    InterstitialAd admobAd;

    public AdmobInterstitial(Context context, String adId, long timeLoad, long timeLoadLost) {
        super(context, adId, timeLoad, timeLoadLost);

        admobAd = new InterstitialAd(context);
        admobAd.setAdUnitId(adId);
    }

    @Override
    public void load() {
        // The flags are set by hand here, and momentLoad records when the request went out, in
        // epoch milliseconds.
        loading = true;
        loaded = false;

        momentLoad = System.currentTimeMillis();

        admobAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void load(final AdRewardCallback callback) {
        // loadWithCallback runs later on uiThread, not within the caller's call.
        uiThread.post(() -> loadWithCallback(callback));
    }

    private void loadWithCallback(AdRewardCallback callback) {
        // When checkLoad rejects the id, the callback gets "ad id not valid" and no SDK request is
        // made.
        if (!checkLoad(callback)) {
            callback.onAdError("ad id not valid");
            return;
        }
        // The listener goes on before the request so that an early load result still reaches the
        // callback.
        setAdListeners(callback);
        load();
    }

    @Override
    public void setAdListeners(final AdRewardCallback listener) {

        // Kept in Ment's callback field; each call replaces the SDK listener, so only the latest
        // callback hears events.
        this.callback = listener;

        admobAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Ment's trigger runs before the callback is told, the same order used for load
                // and error.
                triggerClosed();

                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                triggerError();

                // The SDK's integer code is appended as text, so code 3 becomes "Error code 3".
                listener.onAdError("Error code " + error);

                // Any analytics exception is swallowed. Here the event name is "AobInter_error_3"
                // for code 3, and subclasses change the prefix through getString.
                try {
                    Analytics.analyticsEvent(application, getString() + "_error_" + error);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                triggerLoaded();

                listener.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression();
            }
        });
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
    public void show(final AdRewardCallback callback) {
        setAdListeners(callback);
        admobAd.show();

        // loaded is cleared as soon as show is requested, before the ad opens, so isLoaded is
        // false while it displays.
        loaded = false;
    }

    @Override
    public void show(final Activity activity, final AdRewardCallback callback) {
        setAdListeners(callback);
        // The show is posted to the activity's UI thread, while loaded is cleared at once on the
        // calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admobAd.show();
            }
        });

        loaded = false;
    }

    @Override
    public void show(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admobAd.show();
            }
        });

        loaded = false;
    }

    @Override
    public void show() {
        admobAd.show();

        loaded = false;
    }

    @Override
    public void destroy() {
        if (admobAd != null) {
            // The listener is removed first so that late SDK events no longer reach the old
            // callback.
            admobAd.setAdListener(null);
            admobAd = null;
        }
    }

    @Override
    public String getString() {
        // Prefix for analytics error events; AtaInterstitial and MgInterstitial return their own.
        return "AobInter";
    }

}
