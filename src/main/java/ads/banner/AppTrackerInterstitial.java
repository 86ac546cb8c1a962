/*
 * Adapts the static AppTracker module API to Ment's load and show contract, always using the
 * module name "inapp". The constructor initializes the SDK through AppTrackerInitializer with the
 * placement name. load(callback) registers an "inapp" listener, calls triggerLoad, tears down the
 * current module and caches a fresh one. The listener ignores events for any other module name.
 * Each show asks the SDK to load the module and then calls triggerShow. destroy unregisters the
 * listener only while a callback is held.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.squareup.okhttp.Ment;

public class AppTrackerInterstitial extends Ment {

    /**
     * Passed to AppTrackerInitializer in the constructor; no other shown method reads it.
     */
    private String placementName;

    public AppTrackerInterstitial(Context context, String appName, String adId, long timeLoad, long timeLoadLost) {
        super(context, adId, timeLoad, timeLoadLost);

        this.placementName = appName;

        AppTrackerInitializer.initialize(context, placementName);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Without a callback nothing is requested here; caching happens only through load(callback).
     */
    @Override
    public void load() {
    }

    @Override
    public void load(final AdRewardCallback callback) {
        uiThread.post(() -> loadWithCallback(callback));
    }

    private void loadWithCallback(AdRewardCallback callback) {
        setAdListeners(callback);
        // The listener is registered before triggerLoad and before the cache request, so the cache
        // result finds it in place.
        triggerLoad();

        // The current module is destroyed before a new one is cached.
        AppTracker.destroyModule();
        AppTracker.loadModuleToCache(application, "inapp");
    }

    @Override
    public void setAdListeners(final AdRewardCallback listener) {

        this.callback = listener;

        // Registered under the "inapp" key, the same key destroy unregisters.
        AppTrackerInitializer.registerListener("inapp", new AppModuleListener() {
            @Override
            public void onModuleCached(String module) {
                if (module.equals("inapp")) {
                    // The ad is marked loaded before the callback hears of it, so a callback
                    // that shows it at once leaves it consumed.
                    triggerLoaded();
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onModuleClicked(String module) {
                if (module.equals("inapp")) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onModuleClosed(String module, boolean userRequested) {
                if (module.equals("inapp")) {
                    // Here the callback hears of the close before triggerClosed runs.
                    listener.onAdClosed();
                    triggerClosed();
                }
            }

            // The module load happens on show, so it is reported to the callback as the ad
            // opening.
            @Override
            public void onModuleLoaded(String module) {
                if (module.equals("inapp")) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onModuleFailed(String module, String error, boolean wasCache) {
                if (module.equals("inapp")) {
                    triggerError();
                    // wasCache separates a failure while caching from one while loading for
                    // display; an error of "no fill" during caching gives "Ad failed to cache - no
                    // fill".
                    if (wasCache) {
                        listener.onAdError("Ad failed to cache - " + error);
                    } else {
                        listener.onAdError("Ad failed to load - " + error);
                    }

                    try {
                        // Spaces in the SDK message become underscores, so "no fill" ends the
                        // event name with "_error_no_fill"; any exception is swallowed.
                        Analytics.analyticsEvent(application, getString() + "_error_" + error.replace(" ", "_"));
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void show(final AdRewardCallback callback) {
        setAdListeners(callback);
        // triggerShow runs right after the request, not when the SDK reports the ad open.
        AppTracker.loadModule(application, "inapp");

        triggerShow();
    }

    @Override
    public void show(final Activity activity, final AdRewardCallback callback) {
        setAdListeners(callback);

        // The load for display is posted to the activity's UI thread, but triggerShow runs at once
        // on the calling thread.
        activity.runOnUiThread(() -> showDeferred());

        triggerShow();
    }

    private void showDeferred() {
        AppTracker.loadModule(application, "inapp");
    }

    @Override
    public void show(final Activity activity) {
        activity.runOnUiThread(() -> showImmediate());

        triggerShow();
    }

    @Override
    public void show() {
        AppTracker.loadModule(application, "inapp");

        triggerShow();
    }

    private void showImmediate() {
        AppTracker.loadModule(application, "inapp");
    }

    @Override
    public void destroy() {
        // A non-null callback is used as the sign that setAdListeners registered a listener to
        // remove.
        if (callback != null) {
            AppTrackerInitializer.unregisterListener("inapp");
            callback = null;
        }
    }
}
