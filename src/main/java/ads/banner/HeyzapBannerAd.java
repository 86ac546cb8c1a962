/*
 * Places a Heyzap BannerAdView in a full-screen RelativeLayout overlay on top of an activity's
 * content, and relays the view's banner events to a Ment.AdRewardCallback. The constructor
 * initializes the SDK and creates the view, addBanner builds or repositions the overlay on the UI
 * thread, and the show and hide overloads switch the view between VISIBLE and INVISIBLE. Load
 * state lives in fields inherited from MentPlus and changes only through triggerLoad,
 * triggerLoaded and triggerError. Banner events reach a callback only after setAdListeners has
 * run, either directly or through load(callback) or a show overload that takes one.
 */
package ads.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.squareup.okhttp.Ment;
import com.squareup.okhttp.MentPlus;

import java.lang.ref.WeakReference;

public class HeyzapBannerAd extends MentPlus {

    /**
     * Full-screen overlay holding the banner; replaced each time addBanner attaches to a different
     * activity, and taken out of its parent by destroy.
     */
    RelativeLayout container;
    /**
     * Created once in the constructor, shared by all placement and visibility calls, and set to
     * null by destroy.
     */
    BannerAdView bannerView;

    public HeyzapBannerAd(Application application, String placementId, long timeout, long cacheTime) {
        super(application, placementId, timeout, cacheTime);

        HeyzapSdkInitializer.initialize(application, placementId);
        // The view is built on a context from BannerContextProvider, after the SDK initialization
        // on the line above.
        bannerView = new BannerAdView(BannerContextProvider.createActivityContext(application));
    }

    /**
     * Runs entirely on the activity's UI thread because it creates and attaches views; any
     * exception inside the runnable is swallowed, so a failed placement is silent to the caller.
     */
    @Override
    public void addBanner(Activity context, int position) {

        context.runOnUiThread(() -> {
            try {
                RelativeLayout.LayoutParams params;
                // WRAP_CONTENT lets the banner size itself; only the anchor rules change with the
                // position code.
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // position codes 1-8 pick the anchor; any other value places the banner at the bottom center
                switch (position) {
                    case 1:
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                    // Codes 2 and 3 hold the left or right edge at mid height, and codes 5 to 8
                    // take the four corners, e.g. 8 is bottom right.
                    case 2:
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                    case 3:
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                    case 4:
                        // CENTER_IN_PARENT is given the explicit TRUE subject, which has the same
                        // effect as the one-argument addRule calls used elsewhere.
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        break;
                    case 5:
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                    case 6:
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    case 7:
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                    case 8:
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    default:
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                }

                // A view can have only one parent, so the overlay is built on the first call and
                // for each new activity, which takes the banner out of the old overlay; later calls
                // only move the banner inside its existing container.
                if (bannerView.getParent() == null || target.get() != context) {
                    // On the first call container is still null; on an activity switch the banner
                    // is first detached from the previous overlay so that it has no parent when
                    // addView runs.
                    if (container != null) {
                        container.removeView(bannerView);
                    }
                    // On the very first call the parent check short-circuits before target is
                    // read. A weak reference lets the old activity be collected; once cleared,
                    // get() returns null, which differs from context and so forces a rebuild.
                    target = new WeakReference<>(context);
                    container = new RelativeLayout(context);
                    container.addView(bannerView, params);
                    // The MATCH_PARENT overlay is layered over the existing content, so the
                    // RelativeLayout rules position the banner against the activity's whole
                    // content area.
                    context.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    // Same activity and already attached: only the new rules are applied, e.g. a
                    // call with 1 after a call with 8 moves the banner from bottom right to top
                    // center without rebuilding.
                    bannerView.setLayoutParams(params);
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Sets visibility on the calling thread, unlike hide(Activity); INVISIBLE keeps the banner's
     * space in the layout, so its width and height are still reported.
     */
    @Override
    public void hide() {
        try {
            bannerView.setVisibility(View.INVISIBLE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts the same change through the activity's UI thread, so it can be called from any thread.
     */
    @Override
    public void hide(Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bannerView.setVisibility(View.INVISIBLE);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Pixel size from the last layout pass; 0 before the view has been laid out, and 0 again when
     * the call throws, as it does after destroy.
     */
    @Override
    public int getHeight(Context context) {
        try {
            return bannerView.getHeight();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getWidth(Context context) {
        try {
            return bannerView.getWidth();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * getLocationOnScreen fills the two-slot array with the screen coordinates of the view's
     * top-left corner; slot 0 is x.
     */
    @Override
    public int getX() {
        try {
            int[] location = new int[2];
            bannerView.getLocationOnScreen(location);
            return location[0];
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same lookup as getX, returning slot 1, the y coordinate.
     */
    @Override
    public int getY() {
        try {
            int[] location = new int[2];
            bannerView.getLocationOnScreen(location);
            return location[1];
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True while the banner sits inside an overlay; when the check throws, as after destroy, it
     * answers true rather than false.
     */
    @Override
    public boolean isAdded() {
        try {
            return bannerView.getParent() != null;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * This class never assigns the flag directly; it changes only through the trigger methods.
     */
    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Load state is marked through triggerLoad before the view starts fetching; the outcome
     * arrives later through the listener installed by setAdListeners.
     */
    @Override
    public void load() {
        triggerLoad();
        bannerView.load();
    }

    @Override
    public void load(Ment.AdRewardCallback adRewardCallback) {
        // Both steps run in one message on the inherited uiThread handler, so the listener is in
        // place before the view starts loading.
        uiThread.post(() -> {
            setAdListeners(adRewardCallback);
            load();
        });
    }

    @Override
    public void setAdListeners(Ment.AdRewardCallback adRewardCallback) {
        // Each call replaces the view's listener with one that reads the callback field, so later
        // banner events go to the newest callback.
        this.callback = adRewardCallback;

        bannerView.setBannerListener(new HeyzapAds.BannerListener() {
            @Override
            public void onAdError(BannerAdView bannerAdView, HeyzapAds.BannerError bannerError) {
                triggerError();
                callback.onAdError(bannerError.getErrorMessage());
                // Errors also produce an analytics event whose name ends in _error_ followed by
                // the SDK error code; an exception from Analytics is swallowed so it cannot escape
                // the listener.
                try {
                    Analytics.analyticsEvent(application, getString() + "_error_" + bannerError.getErrorCode());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdLoaded(BannerAdView bannerAdView) {
                triggerLoaded();
                callback.onAdLoaded();
            }

            @Override
            public void onAdClicked(BannerAdView bannerAdView) {
                callback.onAdClicked();
            }
        });
    }

    /**
     * Installs the callback and makes the banner visible on the activity's UI thread; onAdOpened
     * is posted as a separate message, so it fires after this runnable returns and only when a
     * callback is set.
     */
    @Override
    public void show(Activity context, Ment.AdRewardCallback adRewardCallback) {
        context.runOnUiThread(() -> {
            try {
                setAdListeners(adRewardCallback);
                bannerView.setVisibility(View.VISIBLE);
                uiThread.post(() -> {
                    if (callback != null) {
                        callback.onAdOpened();
                    }
                });
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Same steps as the activity overload, but setVisibility runs on whatever thread the caller is
     * on.
     */
    @Override
    public void show(Ment.AdRewardCallback adRewardCallback) {
        try {
            setAdListeners(adRewardCallback);
            bannerView.setVisibility(View.VISIBLE);
            uiThread.post(() -> {
                if (callback != null) {
                    callback.onAdOpened();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps whatever callback an earlier setAdListeners stored; with none, the banner still
     * becomes visible but no opened event is sent.
     */
    @Override
    public void show(Activity context) {
        context.runOnUiThread(() -> {
            try {
                bannerView.setVisibility(View.VISIBLE);
                uiThread.post(() -> {
                    if (callback != null) {
                        callback.onAdOpened();
                    }
                });
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Calling-thread variant of show(Activity), with the same reliance on an earlier stored
     * callback.
     */
    @Override
    public void show() {
        try {
            bannerView.setVisibility(View.VISIBLE);
            uiThread.post(() -> {
                if (callback != null) {
                    callback.onAdOpened();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * The null check makes repeated calls do nothing; the listener is cleared before the view is
     * destroyed, then the reference is dropped and the overlay is taken out of the activity.
     */
    @Override
    public void destroy() {
        try {
            if (bannerView != null) {
                bannerView.setBannerListener(null);
                bannerView.destroy();
                // Cleared before the overlay removal, so the view counts as destroyed even if the
                // removal below throws.
                bannerView = null;
                ((ViewGroup) container.getParent()).removeView(container);
            }
        } catch (Exception ignored) {
        }
    }
}
