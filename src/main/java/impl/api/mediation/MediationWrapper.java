/*
 * Keeps one ad mediator per ad category, each held by a MediationWrapper in a static map keyed by
 * the category name and built from a JSON config. start prepares WorkManager, keeps the
 * application context, seeds the stored config from the given asset text when nothing is stored,
 * schedules a FetchConfig work request unless one is already pending under the "remoteconfig" tag,
 * and then builds the wrappers from the stored config. Each wrapper moves through INIT, LOADING
 * and LOADED: a load method claims INIT under lock, arms a main-looper timeout, and posts the
 * mediator's fetch; the loader callbacks then move the state to LOADED or back to INIT and reload.
 * In WATERFALL_CACHE mode most callbacks return early, so readiness comes from
 * adMediator.isCacheLoaded instead of the state. The display paths put non-cache wrappers back to
 * INIT once an ad is shown, so the next request loads a fresh ad.
 */
package impl.api.mediation;

import ads.banner.AdLoader;
import ads.banner.AdMediator;
import ads.banner.Analytics;
import ads.banner.ConfigStore;
import ads.banner.DebugLog;
import ads.banner.ErrorLog;
import ads.banner.Strategy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;

import constants.api.mediation.CategoryJson;
import constants.api.mediation.ConfigJson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import static ads.banner.Strategy.Mode.WATERFALL_CACHE;
import static impl.api.mediation.MediationWrapper.State.INIT;
import static impl.api.mediation.MediationWrapper.State.LOADED;

public class MediationWrapper {
    /**
     * Load state of this wrapper. Only the opening check-and-set in each load method and the read
     * in isReady run under lock; callbacks, network checks and display paths assign it directly.
     */
    public State state = INIT;
    /**
     * Monitor for the state switch at the top of each load method and for isReady, so two callers
     * cannot both move INIT to LOADING.
     */
    private Object lock = new Object();
    /**
     * Its name() is the key in wrappers, the name handed to AdMediator.getAdMediation, and the
     * prefix of log lines.
     */
    CATEGORY category;
    AdMediator adMediator;
    /**
     * Bound to the main looper: the timeout runnables run there and each adMediator.fetch call is
     * posted there, so loads start on the main thread whatever thread called the wrapper.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set true by showBanner and false by hideBanner. loadBannerAndShow's onLoaded shows the
     * banner only while this is true, so a hide that arrives during loading keeps the loaded
     * banner hidden.
     */
    private boolean bannerVisible = false;


    /**
     * Each constant's name() is both the map key in wrappers and the mediation name passed to
     * AdMediator.
     */
    public enum CATEGORY {
        BANNER, INTER, REWARD, LOADING_BANNER
    }

    /**
     * Receives callbacks forwarded from AdLoader.Listener. Each load or display path forwards a
     * different subset, and fetch(Application, long) takes no listener at all.
     */
    public interface MediationListener {

        void onAdClosed();

        void onRewarded(Object reward);

        void onError(String error);

        void onTimeout();

        void onReload();

        void onLoaded();
    }

    /**
     * Asks AdMediator for the instance named after the category and gives it the config's item
     * list and strategy. configAds must not be null, because getItemList is called on it.
     */
    public MediationWrapper(CATEGORY category, ConfigJson configAds, Strategy.Mode strategy) {
        this.category = category;
        adMediator = AdMediator.getAdMediation(category.name(), AdMediator.class)
                .setParameters(configAds.getItemList(), strategy);
    }

    /**
     * Joins every line of the raw resource with no separator, so the lines "{" and "}" become
     * "{}". On an IOException it prints the trace and returns whatever was read so far, which may
     * be "".
     */
    public static String readRawText(Context context, int id) {
        String text = "";
        String inputString;
        try (BufferedReader inputReader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(id)))) {
            inputString = inputReader.readLine();
            while (inputString != null) {
                text += inputString;
                inputString = inputReader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * INIT means nothing is loaded or the last ad was handed to display; LOADING means a request
     * is in flight; LOADED means a non-cache ad is ready to show.
     */
    public enum State {
        INIT, LOADING, LOADED
    }


    /**
     * Shared registry keyed by CATEGORY.name(). init adds entries only for categories not yet
     * present, so a later config does not change a wrapper that already exists.
     */
    private static HashMap<String, MediationWrapper> wrappers = new HashMap<>();

    /**
     * Parses the JSON into CategoryJson with Gson and creates a wrapper for each enabled category
     * that is missing, in the order loading banner, banner, inter, reward. Gson yields null for
     * empty input, so an empty string throws at the first flag check. start catches that. The
     * returned map is the shared registry itself.
     */
    public static synchronized HashMap<String, MediationWrapper> init(String jsonString) {
        CategoryJson Json = new Gson().fromJson(jsonString, CategoryJson.class);
        if (Json.loadingbanner) {
            if (!wrappers.containsKey(CATEGORY.LOADING_BANNER.name())) {
                MediationWrapper LoadingBannerContainer = new MediationWrapper(CATEGORY.LOADING_BANNER, Json.loadingbannerjson, Strategy.Mode.resolve(Json.loadingbannerStrategy));
                wrappers.put(CATEGORY.LOADING_BANNER.name(), LoadingBannerContainer);
            }
        }
        if (Json.banner) {
            if (!wrappers.containsKey(CATEGORY.BANNER.name())) {
                MediationWrapper BannerContainer = new MediationWrapper(CATEGORY.BANNER, Json.bannerjson, Strategy.Mode.resolve(Json.bannerStrategy));
                wrappers.put(CATEGORY.BANNER.name(), BannerContainer);
            }
        }
        if (Json.inter) {
            if (!wrappers.containsKey(CATEGORY.INTER.name())) {
                MediationWrapper InterstitialContainer = new MediationWrapper(CATEGORY.INTER, Json.interjson, Strategy.Mode.resolve(Json.interStrategy));
                wrappers.put(CATEGORY.INTER.name(), InterstitialContainer);
            }
        }
        if (Json.reward) {
            if (!wrappers.containsKey(CATEGORY.REWARD.name())) {
                MediationWrapper VideoRewardContainer = new MediationWrapper(CATEGORY.REWARD, Json.rewardjson, Strategy.Mode.resolve(Json.rewardStrategy));
                wrappers.put(CATEGORY.REWARD.name(), VideoRewardContainer);
            }
        }

        return wrappers;
    }

    /**
     * Synchronized on the class, like init, so it never sees the map while init is changing it.
     */
    public synchronized static boolean containsWrapper(CATEGORY category) {
        return wrappers.get(category.name()) != null;
    }

    /**
     * Returns null for a category that init has not created, for example when its flag was false
     * in the config.
     */
    public synchronized static MediationWrapper get(CATEGORY category) {
        return wrappers.get(category.name());
    }

    /**
     * The no-argument WorkManager.getInstance() throws when WorkManager has not been initialized,
     * and the catch then initializes it with a default Configuration. The method is synchronized
     * because WorkManager.initialize throws if it is called a second time.
     */
    private synchronized static void ensureWorkManager(Context context) {
        try {
            // Check if wokmanager is already initialized

            WorkManager.getInstance();
        } catch (Exception e) {
            // WorkManager is not initialized, initialize it with a default configuration.
            Configuration config = new Configuration.Builder().build();
            WorkManager.initialize(context, config);
        }
    }

    /**
     * Blocks the calling thread on workInfos.get() until WorkManager answers. It returns true when
     * any work with the tag is RUNNING or ENQUEUED; once isActive is true it stays true for the
     * rest of the loop. An empty list, or an ExecutionException or InterruptedException (recorded
     * and printed), gives false.
     */
    private static boolean isTagActive(String tag) {
        try {
            ListenableFuture<List<WorkInfo>> workInfos = WorkManager.getInstance().getWorkInfosByTag(tag);
            boolean isActive = false;
            for (WorkInfo workInfo : workInfos.get()) {
                if (isActive || workInfo.getState() == WorkInfo.State.RUNNING || workInfo.getState() == WorkInfo.State.ENQUEUED) {
                    isActive = true;
                }
            }
            return isActive;
        } catch (ExecutionException e) {
            ErrorLog.record(e.getMessage());
            e.printStackTrace();
        } catch (InterruptedException e) {
            ErrorLog.record(e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Cancels any work already tagged "remoteconfig" before it enqueues, so this method leaves at
     * most one such request pending. The FetchConfig request runs no earlier than delaySeconds
     * from now, and only once a network connection is present; for example, delaySeconds 1 means
     * one second at the earliest.
     */
    public synchronized static void autoFetch(Context context, long delaySeconds) {
        ensureWorkManager(context);
        WorkManager.getInstance().cancelAllWorkByTag("remoteconfig");
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresDeviceIdle(false)
                .build();

        final OneTimeWorkRequest autoFetch = new OneTimeWorkRequest.Builder(FetchConfig.class)
                .setConstraints(constraints)
                .addTag("remoteconfig")
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .build();

        WorkManager.getInstance().enqueue(autoFetch);
    }

    /**
     * Stores the config text under the key "remoteconfig"; readConfig and start read the same key.
     */
    public synchronized static void writeConfig(Context context, String data) {
        ConfigStore.write(context, "remoteconfig", data);
    }

    /**
     * An empty string means nothing has been stored yet; start relies on this to decide whether to
     * seed from the asset.
     */
    public synchronized static String readConfig(Context context) {
        return ConfigStore.read(context, "remoteconfig", "");
    }

    /**
     * Both fields are set once: the first non-null value wins, and later calls to setContext or
     * setApp are ignored.
     */
    private static Context context;
    private static Application application;

    public synchronized static void setContext(Context context) {
        if (MediationWrapper.context == null && context != null) {
            MediationWrapper.context = context;
        }
    }

    public synchronized static void setApp(Application app) {
        if (MediationWrapper.application == null && app != null) {
            MediationWrapper.application = app;
        }
    }

    /**
     * Prefers the application and falls back to the context. It returns false while neither is
     * set, so before start has run every load method reports "No Internet!".
     */
    public synchronized static boolean isNetwork() {
        if (application != null) {
            return isNetworked(application);
        } else if (context != null) {
            return isNetworked(context);
        }
        return false;
    }

    /**
     * The order matters. WorkManager must be initialized before isTagActive and autoFetch call
     * getInstance, and the config must be seeded before init reads it. A stored config takes
     * precedence over the asset. A failure in init is only logged, so some or all wrappers may be
     * absent and get returns null for them.
     */
    public synchronized static void start(Activity context, String asset) {
        ensureWorkManager(context.getApplicationContext());
        MediationWrapper.setApp(context.getApplication());
        MediationWrapper.setContext(context.getApplicationContext());

        // Uses the bundled asset only on first use, or whenever the stored value is empty.
        if (MediationWrapper.readConfig(context.getApplicationContext()).isEmpty())
            MediationWrapper.writeConfig(context.getApplicationContext(), asset);
        // Skips scheduling when a fetch is already enqueued or running, so repeated starts do not
        // keep pushing the pending request back.
        if (!MediationWrapper.isTagActive("remoteconfig"))
            MediationWrapper.autoFetch(context.getApplicationContext(), 1);
        try {
            // Builds wrappers from the stored config. Because init skips existing categories,
            // calling start again adds only categories that are newly enabled.
            MediationWrapper.init(MediationWrapper.readConfig(context.getApplicationContext()));
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
        }
        Analytics.analyticsEvent(context.getApplicationContext(), "local_5_19_11_15_11_56");
    }

    /**
     * In LOADED it shows the ad at once. In LOADING it only shows an already filled
     * WATERFALL_CACHE cache and never calls the listener. In INIT it claims LOADING and runs the
     * load below, which displays the ad when it arrives.
     */
    public void fetchAndShow(Activity activity, long timeout, MediationListener listener) {
        synchronized (lock) {
            switch (state) {
                case LOADED:
                    display(activity, timeout, listener);
                    DebugLog.log(category.name() + " Don't need to load more");
                    return;
                case LOADING:
                    DebugLog.log(category.name() + " Loading");
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE && adMediator.isCacheLoaded()) {
                        displayIfReady(activity);
                    }
                    return;
                case INIT:
                    state = State.LOADING;
                    break;
            }
        }
        // The local copy is what the lambdas and the anonymous listener capture.
        AdMediator adMediator = this.adMediator;
        // Returns the wrapper to INIT so a later call can try again once the network is back.
        if (!isNetwork()) {
            DebugLog.log("No Internet!");
            adMediator.destroy();
            state = INIT;
            listener.onError("No Internet!");
            return;
        }
        // Weak references keep the pending timeout and loader callbacks from holding the activity
        // and application alive. Every use checks get() for null first.
        WeakReference<Application> applicationRef = new WeakReference(activity.getApplication());
        WeakReference<Activity> activityRef = new WeakReference(activity);

        // If the load is still pending, it drops the mediator's work, reports onTimeout and starts
        // a background fetch with the same listener; it does not display. In WATERFALL_CACHE mode
        // the loader callbacks never leave LOADING, so this first branch is the one that runs and
        // a new load starts after each timeout.
        Runnable timeoutRunnable = () -> {
            DebugLog.log("timeout " + state);
            if (state == State.LOADING) {
                adMediator.destroy();
                state = State.INIT;
                DebugLog.log(category.name() + " local timeout");
                listener.onTimeout();
                if (applicationRef.get() != null) {
                    fetch(applicationRef.get(), timeout, listener);
                    DebugLog.log(category.name() + " reload when timeout");
                }
            } else {
                if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                    if (applicationRef.get() != null) {
                        fetch(applicationRef.get(), timeout, listener);
                        DebugLog.log(category.name() + " reload when timeout");
                    }
                }
            }
        };
        // A value of -1 or less means no local timeout. The runnable is posted and then removed
        // right away. Any other value arms the timeout, which onLoaded, onFailure or onCancel
        // cancels.
        long nowTimeout = adMediator.getNowTimeout(timeout);
        // postDelayed reads nowTimeout as milliseconds; for example, 5000 runs timeoutRunnable
        // five seconds later unless a callback removes it first.
        handler.postDelayed(timeoutRunnable, nowTimeout);
        if (nowTimeout > -1)
            DebugLog.log(category.name() + " local load in " + nowTimeout);
        else
            handler.removeCallbacks(timeoutRunnable);

        // The fetch itself is queued on the main thread after the timeout is armed, so the timeout
        // cannot be removed before it has been posted.
        handler.post(() -> {
            Runnable showAfterClose = () -> {
                if (activityRef.get() != null) {
                    displayIfReady(activityRef.get());
                } else {
                    DebugLog.log(category.name() + " don't have cotainer");
                }
            };
            // When a cached ad is already available it is shown at once, and showAfterClose is
            // cleared so that onLoaded does not show a second ad.
            if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE && adMediator.isCacheLoaded()) {
                showAfterClose.run();
                showAfterClose = null;
            }
            // Java lets the anonymous listener capture only an effectively final variable, and
            // showAfterClose is reassigned above.
            Runnable finalShowAfterClose = showAfterClose;
            adMediator.fetch(applicationRef.get(), new AdLoader.Listener() {

                @Override
                public void onFailure(String s) {
                    // In cache mode a failure leaves the state at LOADING and the timeout armed,
                    // so the timeout restarts the load.
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog.log("WATERFALL_CACHE onFailure " + s);
                        return;
                    }
                    // The state check drops callbacks that arrive after the timeout has already
                    // put the wrapper back to INIT.
                    if (state == State.LOADING) {
                        DebugLog.log(s);
                        adMediator.destroy();
                        state = State.INIT;
                        listener.onError(s);
                        handler.removeCallbacks(timeoutRunnable);
                    }
                }

                @Override
                public void onCancel() {
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog.log("WATERFALL_CACHE Cancel");
                        return;
                    }
                    handler.removeCallbacks(timeoutRunnable);
                    if (state == State.LOADING) {
                        adMediator.destroy();
                    }
                    state = State.INIT;
                    DebugLog.log(category.name() + " local closeAd");
                    if (applicationRef.get() != null) {
                        fetch(applicationRef.get(), timeout, listener);
                    } else {
                        DebugLog.log(category.name() + " can't reload because app is destroyed");
                    }
                    listener.onReload();
                }

                @Override
                public void onExpired() {

                }

                @Override
                public void onAdClosed() {

                }

                // Rewards reach the listener only outside WATERFALL_CACHE mode.
                @Override
                public void onRewarded(Object reward) {
                    DebugLog.log("onRewarded fetchAndShow");
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog.log("WATERFALL_CACHE Cancel");
                        return;
                    }

                    if (reward instanceof String) {
                        DebugLog.log(category.name() + " reward " + reward.toString());
                    }
                    listener.onRewarded(reward);
                }

                @Override
                public void onShown() {

                }

                // In cache mode a newly filled cache is shown here, unless it was already shown
                // before the fetch.
                @Override
                public void onLoaded() {
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog.log("WATERFALL_CACHE loaded");
                        if (finalShowAfterClose != null) {
                            finalShowAfterClose.run();
                        }
                        return;
                    }
                    // display sees LOADED, shows the ad and resets the state to INIT.
                    // runOnUiThread runs at once on the UI thread, so the state may already be
                    // INIT when listener.onLoaded is called.
                    if (state == State.LOADING) {
                        state = State.LOADED;
                        if (activityRef.get() != null) {
                            display(activityRef.get(), timeout, listener);
                        } else {
                            DebugLog.log(category.name() + " don't have cotainer");
                        }
                        DebugLog.log(category.name() + " local loaded");
                        listener.onLoaded();
                        handler.removeCallbacks(timeoutRunnable);
                    }
                }
            });
        });
    }

    /**
     * Preloads without a listener. The only result is the state, which becomes LOADED on success,
     * so a later display or fetchAndShow can show the ad at once; on failure the state returns to
     * INIT without notice.
     */
    public void fetch(Application application, long timeout) {
        synchronized (lock) {
            switch (state) {
                case LOADED:
                    DebugLog.log(category.name() + " Don't need to load more");
                    return;
                case LOADING:
                    DebugLog.log(category.name() + " Loading");
                    return;
                case INIT:
                    state = State.LOADING;
                    break;
            }
        }
        AdMediator adMediator = this.adMediator;
        if (!isNetwork()) {
            DebugLog.log("No Internet!");
            adMediator.destroy();
            state = INIT;
            return;
        }
        WeakReference<Application> applicationRef = new WeakReference(application);

        // A pending load is destroyed and this same method is restarted, so without a listener the
        // preload keeps retrying until it loads.
        Runnable timeoutRunnable = () -> {
            DebugLog.log("timeout " + state);
            if (state == State.LOADING) {
                adMediator.destroy();
                state = State.INIT;
                if (applicationRef.get() != null) {
                    fetch(applicationRef.get(), timeout);
                    DebugLog.log(category.name() + " reload when timeout");
                }
            } else {
                if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                    if (applicationRef.get() != null) {
                        fetch(applicationRef.get(), timeout);
                        DebugLog.log(category.name() + " reload when timeout");
                    }
                }
            }
        };
        long nowTimeout = adMediator.getNowTimeout(timeout);
        handler.postDelayed(timeoutRunnable, nowTimeout);
        if (nowTimeout > -1)
            DebugLog.log(category.name() + " local load in " + nowTimeout);
        else
            handler.removeCallbacks(timeoutRunnable);

        handler.post(() -> {
            // This load receives the application directly, while the timeout only holds a weak
            // reference to it.
            adMediator.fetch(application, new AdLoader.Listener() {

                @Override
                public void onFailure(String s) {
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog.log("WATERFALL_CACHE local error: " + s);
                        return;
                    }
                    if (state == State.LOADING) {
                        DebugLog.log(s);
                        adMediator.destroy();
                        state = State.INIT;
                        handler.removeCallbacks(timeoutRunnable);
                    }
                }

                @Override
                public void onCancel() {
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog.log("WATERFALL_CACHE Cancel");
                        return;
                    }
                    handler.removeCallbacks(timeoutRunnable);
                    if (state == State.LOADING) {
                        adMediator.destroy();
                    }
                    state = State.INIT;
                    if (applicationRef.get() != null) {
                        fetch(applicationRef.get(), timeout);
                    } else {
                        DebugLog.log(category.name() + " can't reload because app is destroyed");
                    }
                }

                @Override
                public void onExpired() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onRewarded(Object reward) {
                    DebugLog.log("onRewarded fetch");
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog.log("WATERFALL_CACHE Cancel");
                        return;
                    }

                    if (reward instanceof String) {
                        DebugLog.log(category.name() + " reward " + reward.toString());
                    }
                }

                @Override
                public void onShown() {

                }

                @Override
                public void onLoaded() {
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog.log("WATERFALL_CACHE local loaded");
                        return;
                    }
                    // The state stays LOADED until a display path resets it, so a preloaded ad is
                    // kept for the next show.
                    if (state == State.LOADING) {
                        state = State.LOADED;
                        DebugLog.log(category.name() + " local loaded");
                        handler.removeCallbacks(timeoutRunnable);
                    }
                }
            });
        });
    }

    /**
     * In LOADED it calls onLoaded at once. In LOADING it returns without a callback, so this
     * caller's listener is not attached to the request already in flight and hears nothing from
     * it.
     */
    public void fetch(Application application, long timeout, MediationListener listener) {
        synchronized (lock) {
            switch (state) {
                case LOADED:
                    listener.onLoaded();
                    DebugLog.log(category.name() + " Don't need to load more");
                    return;
                case LOADING:
                    DebugLog.log(category.name() + " Loading");
                    return;
                case INIT:
                    state = State.LOADING;
                    break;
            }
        }
        AdMediator adMediator = this.adMediator;
        if (!isNetwork()) {
            DebugLog.log("No Internet!");
            adMediator.destroy();
            state = INIT;
            listener.onError("No Internet!");
            return;
        }
        WeakReference<Application> applicationRef = new WeakReference(application);
        // Reports onTimeout and then restarts with the same listener, so one listener can get
        // repeated onTimeout calls while the network stays slow.
        Runnable timeoutRunnable = () -> {
            DebugLog.log("timeout " + state);
            if (state == State.LOADING) {
                adMediator.destroy();
                state = State.INIT;
                listener.onTimeout();
                if (applicationRef.get() != null) {
                    fetch(applicationRef.get(), timeout, listener);
                    DebugLog.log(category.name() + " reload when timeout");
                }
            } else {
                if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                    if (applicationRef.get() != null) {
                        fetch(applicationRef.get(), timeout, listener);
                        DebugLog.log(category.name() + " reload when timeout");
                    }
                }
            }
        };
        long nowTimeout = adMediator.getNowTimeout(timeout);
        handler.postDelayed(timeoutRunnable, nowTimeout);
        if (nowTimeout > -1)
            DebugLog.log(category.name() + " local load in " + nowTimeout);
        else
            handler.removeCallbacks(timeoutRunnable);

        handler.post(() -> {
            adMediator.fetch(application, new AdLoader.Listener() {

                @Override
                public void onFailure(String s) {
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog .log("WATERFALL_CACHE local error: " + s);
                        return;
                    }
                    if (state == State.LOADING) {
                        DebugLog .log(s);
                        adMediator.destroy();
                        state = State.INIT;
                        listener.onError(s);
                        handler.removeCallbacks(timeoutRunnable);
                    }
                }

                // After the reload has been started, onReload tells the listener that a new load
                // began.
                @Override
                public void onCancel() {
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog .log("WATERFALL_CACHE Cancel");
                        return;
                    }
                    handler.removeCallbacks(timeoutRunnable);
                    if (state == State.LOADING) {
                        adMediator.destroy();
                    }
                    state = State.INIT;
                    if (applicationRef.get() != null) {
                        fetch(applicationRef.get(), timeout, listener);
                    } else {
                        DebugLog.log(category.name() + " can't reload because app is destroyed");
                    }
                    listener.onReload();
                }

                @Override
                public void onExpired() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onRewarded(Object reward) {
                    DebugLog.log("onRewarded fetch");
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog.log("WATERFALL_CACHE onRewarded");
                        return;
                    }
                    if (reward instanceof String) {
                        DebugLog.log(category.name() + " reward " + reward.toString());
                    }
                    listener.onRewarded(reward);
                }

                @Override
                public void onShown() {

                }

                @Override
                public void onLoaded() {
                    if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                        DebugLog.log("WATERFALL_CACHE local loaded");
                        return;
                    }
                    // Only the first onLoaded for this request counts; a late one after a timeout
                    // reset finds INIT and is dropped.
                    if (state == State.LOADING) {
                        state = State.LOADED;
                        DebugLog.log(category.name() + " local loaded");
                        listener.onLoaded();
                        handler.removeCallbacks(timeoutRunnable);
                    }
                }
            });
        });
    }

    /**
     * Loads a banner without showing it and never checks WATERFALL_CACHE, so every callback is
     * handled through the state alone. onAdClosed is forwarded here, which the fetch paths do not
     * do; showing is left to showBanner.
     */
    public void loadBanner(Activity activity, long timeout, MediationListener listener, int bannerMode) {
        synchronized (lock) {
            switch (state) {
                case LOADED:
                    DebugLog.log(category.name() + " Don't need to load more");
                    return;
                case LOADING:
                    DebugLog.log(category.name() + " Loading");
                    return;
                case INIT:
                    state = State.LOADING;
                    break;
            }
        }
        AdMediator adMediator = this.adMediator;
        if (!isNetwork()) {
            DebugLog.log("No Internet!");
            adMediator.destroy();
            state = INIT;
            listener.onError("No Internet!");
            return;
        }
        WeakReference<Application> applicationRef = new WeakReference(activity.getApplication());
        WeakReference<Activity> activityRef = new WeakReference(activity);
        // Acts only while the banner is still loading, and restarts through loadBanner with the
        // activity. When the activity has been collected, no new load is started.
        Runnable timeoutRunnable = () -> {
            if (state == State.LOADING) {
                adMediator.destroy();
                state = State.INIT;
                DebugLog.log(category.name() + " local timeout");
                listener.onTimeout();
                if (activityRef.get() != null) {
                    loadBanner(activityRef.get(), timeout, listener, bannerMode);
                    DebugLog.log(category.name() + " reload when timeout");
                }
            }
        };
        long nowTimeout = adMediator.getNowTimeout(timeout);
        handler.postDelayed(timeoutRunnable, nowTimeout);
        if (nowTimeout > -1)
            DebugLog.log(category.name() + " local load in " + nowTimeout);
        else
            handler.removeCallbacks(timeoutRunnable);

        handler.post(() -> {
            adMediator.fetch(applicationRef.get(), new AdLoader.Listener() {

                @Override
                public void onFailure(String s) {
                    if (state == State.LOADING) {
                        DebugLog.log(s);
                        adMediator.destroy();
                        state = State.INIT;
                        listener.onError(s);
                        handler.removeCallbacks(timeoutRunnable);
                    }
                }

                // A cancel always clears the timeout and reloads through loadBanner when the
                // activity is still alive, then reports onReload.
                @Override
                public void onCancel() {
                    handler.removeCallbacks(timeoutRunnable);
                    if (state == State.LOADING) {
                        adMediator.destroy();
                    }
                    state = State.INIT;
                    DebugLog.log(category.name() + " local closeAd");
                    if (activityRef.get() != null) {
                        loadBanner(activityRef.get(), timeout, listener, bannerMode);
                    } else {
                        DebugLog.log(category.name() + " can't reload because app is destroyed");
                    }
                    listener.onReload();
                }

                @Override
                public void onExpired() {

                }

                @Override
                public void onAdClosed() {
                    listener.onAdClosed();
                }

                @Override
                public void onRewarded(Object reward) {
                    DebugLog.log("onRewarded load Banner");
                    if (reward instanceof String) {
                        DebugLog.log(category.name() + " reward " + reward.toString());
                    }
                    listener.onRewarded(reward);
                }

                @Override
                public void onShown() {

                }

                @Override
                public void onLoaded() {
                    // Marks LOADED and notifies even when the activity is gone; the banner is only
                    // logged as having no container.
                    if (state == State.LOADING) {
                        state = State.LOADED;
                        if (activityRef.get() == null) {
                            DebugLog.log(category.name() + " don't have cotainer");
                        }
                        DebugLog.log(category.name() + " local loaded");
                        listener.onLoaded();
                        handler.removeCallbacks(timeoutRunnable);
                    }
                }
            });
        });
    }

    /**
     * In LOADED it shows the banner through showBanner; in LOADING it does nothing. In INIT it
     * loads and, when the load completes, shows the banner only if bannerVisible is still true.
     * Its timeout and cancel paths reload through loadBanner, so a banner reloaded that way is not
     * shown automatically.
     */
    public void loadBannerAndShow(Activity activity, long timeout, MediationListener listener, int bannerMode) {
        DebugLog.log(" " + state.toString());
        synchronized (lock) {

            switch (state) {
                case LOADED:
                    showBanner(activity, timeout, listener, bannerMode);
                    DebugLog.log(category.name() + " Don't need to load more");
                    return;
                case LOADING:
                    DebugLog.log(category.name() + " Loading");
                    return;
                case INIT:
                    state = State.LOADING;
                    break;
            }
        }
        AdMediator adMediator = this.adMediator;
        if (!isNetwork()) {
            DebugLog.log("No Internet!");
            adMediator.destroy();
            state = INIT;
            listener.onError("No Internet!");
            return;
        }
        WeakReference<Application> applicationRef = new WeakReference(activity.getApplication());
        WeakReference<Activity> activityRef = new WeakReference(activity);
        Runnable timeoutRunnable = () -> {
            if (state == State.LOADING) {
                adMediator.destroy();
                state = State.INIT;
                DebugLog.log(category.name() + " local timeout");
                listener.onTimeout();
                if (activityRef.get() != null) {
                    loadBanner(activityRef.get(), timeout, listener, bannerMode);
                    DebugLog.log(category.name() + " reload when timeout");
                }
            }
        };
        long nowTimeout = adMediator.getNowTimeout(timeout);
        handler.postDelayed(timeoutRunnable, nowTimeout);
        if (nowTimeout > -1)
            DebugLog.log(category.name() + " local load in " + nowTimeout);
        else
            handler.removeCallbacks(timeoutRunnable);

        handler.post(() -> {
            adMediator.fetch(applicationRef.get(), new AdLoader.Listener() {

                @Override
                public void onFailure(String s) {
                    if (state == State.LOADING) {
                        DebugLog.log(s);
                        adMediator.destroy();
                        state = State.INIT;
                        listener.onError(s);
                        handler.removeCallbacks(timeoutRunnable);
                    }
                }

                @Override
                public void onCancel() {
                    handler.removeCallbacks(timeoutRunnable);
                    if (state == State.LOADING) {
                        adMediator.destroy();
                    }
                    state = State.INIT;
                    DebugLog.log(category.name() + " local closeAd");
                    if (activityRef.get() != null) {
                        loadBanner(activityRef.get(), timeout, listener, bannerMode);
                    } else {
                        DebugLog.log(category.name() + " can't reload because app is destroyed");
                    }
                    listener.onReload();
                }

                @Override
                public void onExpired() {

                }

                @Override
                public void onAdClosed() {
                    listener.onAdClosed();
                }

                @Override
                public void onRewarded(Object reward) {
                    DebugLog.log("onRewarded loadBannerAndShow");

                    if (reward instanceof String) {
                        DebugLog.log(category.name() + " reward " + reward.toString());
                    }
                    listener.onRewarded(reward);
                }

                @Override
                public void onShown() {

                }

                @Override
                public void onLoaded() {
                    // If hideBanner ran while the banner was loading, bannerVisible is false and
                    // the loaded banner stays hidden until showBanner is called again.
                    if (state == State.LOADING) {
                        state = State.LOADED;
                        if (activityRef.get() == null) {
                            DebugLog.log(category.name() + " don't have cotainer");
                        } else {
                            if (bannerVisible)
                                showBanner(activityRef.get(), timeout, listener, bannerMode);
                            else
                                DebugLog.log(category.name() + " invi privious");
                        }
                        DebugLog.log(category.name() + " local loaded");
                        listener.onLoaded();
                        handler.removeCallbacks(timeoutRunnable);
                        DebugLog.log(category.name() + " local loaded " + state.toString());
                    }
                }
            });
        });
    }

    /**
     * Sets bannerVisible before branching, so a load started from here shows its banner when it
     * completes. The return value is the readiness at the time of the call: true means the banner
     * was handed to the UI thread, false means a load was requested.
     */
    public boolean showBanner(Activity activity, long timeout, MediationListener listener, int bannerMode) {
        boolean ready = isReady();
        DebugLog.log("showBanner with " + ready);
        bannerVisible = true;
        if (ready) {
            activity.runOnUiThread(() -> {
                showBannerNow(activity, timeout, listener, bannerMode);
            });
        } else {
            loadBannerAndShow(activity, timeout, listener, bannerMode);
        }
        return ready;
    }

    /**
     * When adMediator.show returns false while the state is LOADED, the loaded banner is treated
     * as unusable: the state drops to INIT and a new load-and-show begins. onExpired resets the
     * state and destroys the mediator without reloading, and onCancel reloads through loadBanner.
     */
    private void showBannerNow(Activity activity, long timeout, MediationListener listener, int bannerMode) {
        if (!adMediator.show(activity, new AdLoader.Listener() {
            @Override
            public void onFailure(String s) {
                listener.onError(s);
            }

            @Override
            public void onCancel() {
                state = INIT;
                if (activity != null) {
                    loadBanner(activity, timeout, listener, bannerMode);
                } else {
                    DebugLog.log(category.name() + " can't reload because app is destroyed");
                }
                listener.onReload();
            }

            @Override
            public void onExpired() {
                state = INIT;
                adMediator.destroy();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onRewarded(Object reward) {
                DebugLog.log("onRewarded showBanner");
                listener.onRewarded(reward);
            }

            @Override
            public void onShown() {

            }

            @Override
            public void onLoaded() {
                listener.onLoaded();
            }
        }, bannerMode)) {
            if (state == State.LOADED) {
                state = INIT;
                DebugLog.log("reset load because can't show Banner");
                loadBannerAndShow(activity, timeout, listener, bannerMode);
            }
        }
    }

    /**
     * Like the other three banner getters, it returns 0 when there is no mediator.
     */
    public int getBannerX(Activity activity) {
        if (adMediator != null) {
            return adMediator.getBannerX(activity);
        }
        return 0;
    }

    public int getBannerY(Activity activity) {
        if (adMediator != null) {
            return adMediator.getBannerY(activity);
        }
        return 0;
    }

    public int getBannerHeight(Activity activity) {
        if (adMediator != null) {
            return adMediator.getBannerHeight(activity);
        }
        return 0;
    }

    public int getBannerWidth(Activity activity) {
        if (adMediator != null) {
            return adMediator.getBannerWidth(activity);
        }
        return 0;
    }

    /**
     * Clears bannerVisible on the calling thread right away so that a load finishing in the
     * meantime does not show the banner; the hide itself runs on the UI thread.
     */
    public void hideBanner(Activity activity) {
        bannerVisible = false;
        DebugLog.log("hideBanner");
        activity.runOnUiThread(() -> {
            hideBannerNow(activity);
        });
    }

    private void hideBannerNow(Activity activity) {
        adMediator.hide(activity);
    }

    /**
     * In WATERFALL_CACHE mode readiness is only whether the mediator's cache is filled and the
     * state is ignored; in every other mode only LOADED counts.
     */
    public boolean isReady() {
        synchronized (lock) {
            switch (Strategy.Mode.resolve(adMediator.strategy)) {
                case WATERFALL_CACHE:
                    return adMediator.isCacheLoaded();
                default:
                    return state == LOADED;
            }
        }

    }

    /**
     * When the ad is not ready it does nothing and returns false; it never starts a load.
     */
    private boolean displayIfReady(Activity activity) {
        boolean ready = isReady();
        if (ready) {
            activity.runOnUiThread(() -> {
                displayNow(activity);
            });
        }
        return ready;
    }

    /**
     * Outside cache mode the state returns to INIT after display, so the next request loads a
     * fresh ad instead of reusing the one shown.
     */
    private void displayNow(Activity activity) {
        DebugLog.log(category.name() + " display = " + adMediator.display(activity));
        if (Strategy.Mode.resolve(adMediator.strategy) != WATERFALL_CACHE) {
            state = State.INIT;
        }
    }

    /**
     * The Application is taken on the calling thread before the hop to the UI thread. When not
     * ready outside cache mode, it starts fetch with the listener. In cache mode it returns false
     * and leaves the refill to the running load and its timeout.
     */
    public boolean display(Activity activity, long timeout, MediationListener listener) {
        Application application = activity.getApplication();
        boolean ready = isReady();
        DebugLog.log("display = " + isReady() + " " + Strategy.Mode.resolve(adMediator.strategy) + " " + adMediator.isCacheLoaded());
        if (ready) {
            activity.runOnUiThread(() -> {
                displayAd(activity, application, timeout, listener);
            });
        } else {
            if (Strategy.Mode.resolve(adMediator.strategy) != WATERFALL_CACHE)
                fetch(activity.getApplication(), timeout, listener);
        }

        return ready;
    }

    /**
     * The state is reset right after display is requested, without waiting for the ad to close, so
     * a new fetch may start while the ad is on screen. A non-cache cancel starts the next fetch
     * and then calls onReload.
     */
    private void displayAd(Activity activity, Application application, long timeout, MediationListener listener) {
        adMediator.display(activity, new AdLoader.Listener() {
            @Override
            public void onFailure(String s) {
                listener.onError(s);
            }

            @Override
            public void onCancel() {
                if (Strategy.Mode.resolve(adMediator.strategy) == WATERFALL_CACHE) {
                    DebugLog.log("Close Ad");
                    return;
                }
                state = State.INIT;
                if (application != null) {
                    fetch(application, timeout, listener);
                } else {
                    DebugLog.log(category.name() + " can't reload because app is destroyed");
                }
                listener.onReload();
            }

            @Override
            public void onExpired() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onRewarded(Object reward) {
                DebugLog.log("onRewarded display " + listener);
                listener.onRewarded(reward);
            }

            @Override
            public void onShown() {

            }

            @Override
            public void onLoaded() {
                listener.onLoaded();
            }
        });
        if (Strategy.Mode.resolve(adMediator.strategy) != WATERFALL_CACHE) {
            state = State.INIT;
        }
    }

    /**
     * On API 23 and later, the active network must carry NET_CAPABILITY_VALIDATED, meaning the
     * system has verified that the network actually reaches the internet; when there is no active
     * network, getNetworkCapabilities returns null and the result is false. Older versions only
     * check isConnected. Any exception, for example a missing permission, also gives false.
     */
    public static boolean isNetworked(Context ctx) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        } catch (Exception e) {
        }
        return false;
    }

}
