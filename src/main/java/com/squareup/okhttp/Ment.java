package com.squareup.okhttp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Base of every ad class: the load state (loading, loaded, momentLoad), the callback of the last
 * load or show, and the times the mediator measures against. timeLoad is how long a load may take,
 * timeLoadLost how long a loaded ad stays good, both counted from momentLoad.
 */
public abstract class Ment {

    public interface AdRewardCallback {
        void onAdClicked();

        void onAdError(String error);

        void onAdClosed();

        void onAdImpression();

        void onAdLeftApplication();

        void onAdLoaded();

        void onAdOpened();

        void onRewarded(Object reward);
    }

    public final String adId;
    public final long timeLoad;
    public final long timeLoadLost;
    /**
     * Set when a load starts and set again when it fills; triggerError leaves it unchanged.
     */
    public long momentLoad;
    protected boolean loading;
    protected boolean loaded;
    protected AdRewardCallback callback;
    protected final Context application;
    /**
     * Bound to the main looper, so work posted here runs on the main thread.
     */
    protected final Handler uiThread = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so an ad does not keep a closed activity in memory.
     */
    protected WeakReference<Activity> target;

    public Ment(Context context, String adId, long timeLoad, long timeLoadLost) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not held.
        this.application = context.getApplicationContext();
        this.adId = adId;
        this.timeLoad = timeLoad;
        this.timeLoadLost = timeLoadLost;
    }

    /** A request starts: no ad is ready until it succeeds. */
    protected void triggerLoad() {
        loading = true;
        loaded = false;
        momentLoad = System.currentTimeMillis();
    }

    /** The request filled: the ad is ready, and stays good for timeLoadLost from now. */
    protected void triggerLoaded() {
        loading = false;
        loaded = true;
        momentLoad = System.currentTimeMillis();
    }

    protected void triggerError() {
        loading = false;
        // momentLoad keeps its last value.
        loaded = false;
    }

    protected void triggerClosed() {
        loading = false;
        loaded = false;
    }

    /** A shown ad is used up: isLoaded() reports false until a new load succeeds. */
    protected void triggerShow() {
        // loading is left unchanged.
        loaded = false;
    }

    /** A load needs an ad id; without one no request is sent. */
    protected boolean checkLoad(AdRewardCallback callback) {
        // The callback is not read. Both a null id and an empty id refuse the load.
        return adId != null && !adId.isEmpty();
    }

    /** The name this ad is logged under in analytics. */
    public String getString() {
        return getClass().getSimpleName();
    }

    /**
     * Reports to the callback that setAdListeners set.
     */
    public abstract void load();

    public abstract void load(AdRewardCallback callback);

    public abstract void setAdListeners(AdRewardCallback callback);

    public abstract boolean isLoading();

    public abstract boolean isLoaded();

    public abstract void show(AdRewardCallback callback);

    public abstract void show(Activity activity, AdRewardCallback callback);

    public abstract void show(Activity activity);

    public abstract void show();

    public abstract void destroy();
}
