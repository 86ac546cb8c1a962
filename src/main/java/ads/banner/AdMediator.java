package ads.banner;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Ment;
import com.squareup.okhttp.MentPlus;

import constants.api.mediation.ConfigJson;

import java.util.HashMap;
import java.util.List;

/**
 * Loads one category's ads through its networks in config order: an item that errs, throws while
 * it is built or passes its own timeout hands the load on to the next one. The loaded ad is held
 * until it is shown or passes its cache time. In WATERFALL_CACHE mode the mediator fills the
 * cache again by itself once the held ad is shown and closed, or expires. Everything runs on the
 * main thread.
 */
public class AdMediator {

    /**
     * One mediator per name for the whole process. destroy keeps the entry, so getAdMediation
     * returns the same object afterwards.
     */
    private static final HashMap<String, AdMediator> mediators = new HashMap<>();

    /**
     * Null means WATERFALL, so compare it only through Strategy.Mode.resolve.
     */
    public Strategy.Mode strategy;
    private String name;
    private List<ConfigJson.Item> items;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Application application;
    /** Hears the result of the load that fetch asked for; a refill of the cache reports to none. */
    private AdLoader.Listener fetchListener;
    /** Hears the held ad's expiry: the fetch listener that got it, or the listener it was shown with. */
    private AdLoader.Listener heldListener;
    /**
     * Index of the next item to try. loadNext advances it before building, so an item that throws
     * is not tried again in the same waterfall.
     */
    private int next;
    /**
     * The ad whose load is running. Load callbacks and timeouts act only while their ad is still
     * pending, so late events from an ad already given up are ignored.
     */
    private Ment pending;
    /**
     * The loaded ad waiting to be shown. A banner stays here while it is on screen.
     */
    private Ment held;
    /**
     * The ad that display took out of held. When it closes it is destroyed and a refill may start.
     */
    private Ment shown;

    /**
     * One mediator per category name, made with cls the first time the name is asked for.
     */
    public static synchronized <T extends AdMediator> T getAdMediation(String name, Class<T> cls) {
        AdMediator mediator = mediators.get(name);
        if (mediator == null) {
            try {
                // cls needs a no-argument constructor. Any reflection failure is rethrown as
                // IllegalArgumentException.
                mediator = cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            mediator.name = name;
            mediators.put(name, mediator);
        }
        // Throws ClassCastException if the name was first made with a different class.
        return cls.cast(mediator);
    }

    /**
     * items must not be null, since its size is logged. Replacing the list during a waterfall
     * makes next index into the new list.
     */
    public AdMediator setParameters(List<ConfigJson.Item> items, Strategy.Mode strategy) {
        this.items = items;
        this.strategy = strategy;
        DebugLog.log(name + ": " + Strategy.Mode.resolve(strategy) + " over " + items.size() + " networks");
        return this;
    }

    /**
     * The wrapper's own limit for a load; -1 or less means none.
     */
    public long getNowTimeout(long timeout) {
        return timeout;
    }

    public boolean isCacheLoaded() {
        return held != null;
    }

    /**
     * Reports onLoaded at once when an ad is held; while the waterfall runs, the new listener
     * takes over its result.
     */
    public void fetch(Application application, AdLoader.Listener listener) {
        // Kept for create and for refill. refill does nothing until the first fetch.
        this.application = application;
        fetchListener = listener;
        if (held != null) {
            // Cleared so a later refill does not report onLoaded to this listener a second time.
            fetchListener = null;
            listener.onLoaded();
        } else if (pending == null) {
            next = 0;
            loadNext();
        }
    }

    private void loadNext() {
        while (next < items.size()) {
            ConfigJson.Item item = items.get(next++);
            try {
                Ment ad = create(item);
                // Set before load, so an onAdLoaded or onAdError that arrives during the call
                // still matches pending.
                pending = ad;
                ad.load(new Events(ad, null));
                // A timeout of 0 still posts the check, which fails the ad unless it loaded before
                // the main looper reaches the check. For example, a timeout of 5000 gives the
                // network five seconds.
                if (ad.timeLoad > -1) {
                    handler.postDelayed(() -> {
                        if (pending == ad) {
                            DebugLog.log(name + " " + item.type + " timeout");
                            failed(ad);
                        }
                    }, ad.timeLoad);
                }
                // Only one network loads at a time; the next is tried only from failed.
                return;
            } catch (Exception e) {
                // A throw from create or load moves straight on to the next item.
                pending = null;
                ErrorLog.record(name + " " + item.type + ": " + e);
            }
        }
        // Cleared before the call, so a fetch made inside onFailure keeps its own listener.
        AdLoader.Listener listener = fetchListener;
        fetchListener = null;
        if (listener != null) {
            listener.onFailure(name + ": no network filled");
        }
    }

    private void failed(Ment ad) {
        // Cleared before destroy, so events the destroyed ad still sends are ignored.
        pending = null;
        ad.destroy();
        loadNext();
    }

    private void loaded(Ment ad) {
        DebugLog.log(name + " " + ad.getString() + " loaded");
        pending = null;
        held = ad;
        // The fetch listener now hears this ad's expiry.
        heldListener = fetchListener;
        fetchListener = null;
        // Counted from the moment of loading. For example, a cacheTime of 600000 drops the ad ten
        // minutes after it loaded, unless display took it first.
        if (ad.timeLoadLost > -1) {
            handler.postDelayed(() -> expire(ad), ad.timeLoadLost);
        }
        if (heldListener != null) {
            heldListener.onLoaded();
        }
    }

    private void expire(Ment ad) {
        // The ad was already shown, dropped or replaced, so this timer is stale.
        if (held != ad) {
            return;
        }
        DebugLog.log(name + " expired");
        held = null;
        ad.destroy();
        if (heldListener != null) {
            heldListener.onExpired();
        }
        // The listener hears onExpired before the new waterfall starts.
        refill();
    }

    private void closed(Ment ad) {
        // Only an ad taken by display matches. A banner shown through show stays held, and its
        // close changes nothing here.
        if (ad == shown) {
            shown = null;
            ad.destroy();
            refill();
        }
    }

    /** WATERFALL_CACHE keeps its cache filled: a new waterfall starts once the cache is empty. */
    private void refill() {
        // WATERFALL never refills. application stays null until the first fetch.
        if (Strategy.Mode.resolve(strategy) == Strategy.Mode.WATERFALL_CACHE && held == null && pending == null && application != null) {
            next = 0;
            loadNext();
        }
    }

    /**
     * Builds the ad object of a config item: banner classes for the banner categories,
     * interstitial classes for the others.
     */
    private Ment create(ConfigJson.Item item) {
        Application app = application;
        // Categories whose name ends in BANNER use the banner classes.
        if (name.endsWith("BANNER")) {
            switch (item.type) {
                case "admob":
                    return new AdMobBannerAd(app, item.id, item.timeout, item.cacheTime);
                case "admob_variant":
                    return new AdMobBannerVariant(app, item.id, item.timeout, item.cacheTime);
                case "default":
                    return new DefaultBannerAd(app, item.id, item.timeout, item.cacheTime);
                case "facebook":
                    return item.size == null ? new FacebookBannerAd(app, item.id, item.timeout, item.cacheTime)
                            : new FacebookBannerAd(app, item.id, item.timeout, item.cacheTime, item.size);
                case "heyzap":
                    return new HeyzapBannerAd(app, item.id, item.timeout, item.cacheTime);
                case "inmobi":
                    return new InMobiBannerAd(app, item.appId, item.id, item.timeout, item.cacheTime);
            }
        } else {
            switch (item.type) {
                case "admob":
                    return new AdmobInterstitial(app, item.id, item.timeout, item.cacheTime);
                case "ata":
                    return new AtaInterstitial(app, item.id, item.timeout, item.cacheTime);
                case "mg":
                    return new MgInterstitial(app, item.id, item.timeout, item.cacheTime);
                case "apptracker":
                    return new AppTrackerInterstitial(app, item.appId, item.id, item.timeout, item.cacheTime);
                case "facebook":
                    return new FacebookInterstitial(app, item.id, item.timeout, item.cacheTime);
                case "heyzap":
                    return new HeyzapInterstitial(app, item.id, item.timeout, item.cacheTime);
                case "inmobi":
                    return new InMobiInterstitial2(app, item.appId, item.id, item.timeout, item.cacheTime);
                case "ironsource":
                    return new IronSourceInterstitial(app, item.appId, item.id, item.timeout, item.cacheTime);
            }
        }
        // An unknown type, or one not offered for this kind of ad, throws here; loadNext logs it
        // and tries the next item.
        throw new IllegalArgumentException("no " + item.type + " ad for " + name);
    }

    /**
     * Shows the held ad with no listener; false when none is held.
     */
    public boolean display(Activity activity) {
        return display(activity, null);
    }

    public boolean display(Activity activity, AdLoader.Listener listener) {
        if (held == null) {
            return false;
        }
        // Moved out of held before show, so a second display returns false and this ad's expiry
        // timer does nothing.
        shown = held;
        held = null;
        shown.show(activity, new Events(shown, listener));
        return true;
    }

    /**
     * Places the held banner at bannerMode and shows it; the banner stays held, so it can be shown
     * again or moved. False when no banner is held.
     */
    public boolean show(Activity activity, AdLoader.Listener listener, int bannerMode) {
        // Also false while an interstitial is held.
        if (!(held instanceof MentPlus)) {
            return false;
        }
        MentPlus banner = (MentPlus) held;
        // The listener given here also hears the banner's expiry.
        heldListener = listener;
        banner.addBanner(activity, bannerMode);
        banner.show(activity, new Events(banner, listener));
        return true;
    }

    public void hide(Activity activity) {
        if (held instanceof MentPlus) {
            ((MentPlus) held).hide(activity);
        }
    }

    public int getBannerX(Activity activity) {
        // Each of these getters returns 0 when no banner is held.
        return held instanceof MentPlus ? ((MentPlus) held).getX() : 0;
    }

    public int getBannerY(Activity activity) {
        return held instanceof MentPlus ? ((MentPlus) held).getY() : 0;
    }

    public int getBannerWidth(Activity activity) {
        return held instanceof MentPlus ? ((MentPlus) held).getWidth(activity) : 0;
    }

    public int getBannerHeight(Activity activity) {
        return held instanceof MentPlus ? ((MentPlus) held).getHeight(activity) : 0;
    }

    /**
     * Drops every ad object, loading, held or shown, and stops the waterfall; ad objects can't be
     * used again, so the next fetch builds new ones.
     */
    public void destroy() {
        // Cancels this mediator's pending timeout and expiry checks.
        handler.removeCallbacksAndMessages(null);
        for (Ment ad : new Ment[]{pending, held, shown}) {
            if (ad != null) {
                ad.destroy();
            }
        }
        // items, strategy and application stay set, so a later fetch reuses them.
        pending = held = shown = null;
        fetchListener = heldListener = null;
    }

    /**
     * Passes one ad's events on: its load result to the waterfall, and what it does on screen to
     * the listener it was shown with.
     */
    private class Events implements Ment.AdRewardCallback {
        private final Ment ad;
        private final AdLoader.Listener listener;

        Events(Ment ad, AdLoader.Listener listener) {
            this.ad = ad;
            this.listener = listener;
        }

        @Override
        public void onAdLoaded() {
            // Only the ad that is currently loading counts, so a result that arrives after its
            // timeout is ignored.
            if (pending == ad) {
                loaded(ad);
            }
        }

        @Override
        public void onAdError(String error) {
            DebugLog.log(name + " " + ad.getString() + " " + error);
            if (pending == ad) {
                failed(ad);
            }
        }

        @Override
        public void onAdOpened() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onCancel();
            }
            // The listener hears the close before the ad is destroyed and a refill begins.
            closed(ad);
        }

        @Override
        public void onRewarded(Object reward) {
            if (listener != null) {
                listener.onRewarded(reward);
            }
        }

        @Override
        public void onAdImpression() {
            if (listener != null) {
                listener.onShown();
            }
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdLeftApplication() {
        }
    }
}
