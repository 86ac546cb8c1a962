/*
 * Shows an InMobi banner of 320 by 50 dp in a full-screen RelativeLayout overlay placed over an
 * activity's content, and forwards the banner's events to a Ment.AdRewardCallback. The constructor
 * initializes the SDK with the account id and builds the view from a numeric placement id;
 * addBanner then builds or repositions the overlay on the UI thread, while the show and hide
 * overloads switch visibility. setAdListeners stores the callback that the listener and each show
 * overload read. load sets the inherited loading fields directly before requesting an ad, and
 * destroy clears the listener and the view reference and takes the overlay out of its parent.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.squareup.okhttp.Ment;
import com.squareup.okhttp.MentPlus;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InMobiBannerAd extends MentPlus {

    /**
     * Full-screen overlay that holds the banner; a new one is created whenever addBanner attaches
     * to a different activity.
     */
    RelativeLayout container;
    /**
     * Created once in the constructor and set to null by destroy; all placement and visibility
     * calls act on this one view.
     */
    InMobiBanner bannerView;

    public InMobiBannerAd(Context context, String accountId, String placementId, long timeout, long cacheTime) {
        super(context, placementId, timeout, cacheTime);

        InMobiSdkInitializer.initialize(context, accountId);
        // placementId must parse as a decimal long; otherwise Long.parseLong throws
        // NumberFormatException, which nothing here catches, so construction fails.
        bannerView = new InMobiBanner(context, Long.parseLong(placementId));
        // This 320 by 50 request matches the dp size that addBanner converts for the layout
        // params.
        bannerView.setBannerSize(320, 50);
    }

    @Override
    public void addBanner(Activity context, int position) {

        // The conversion runs on the calling thread before the runnable is queued; at density 2.0
        // this gives 640 by 100 px, at 1.5 it gives 480 by 75 px.
        int w = dpToPx(320);
        int h = dpToPx(50);

        context.runOnUiThread(() -> {
            try {
                RelativeLayout.LayoutParams params;
                // A fixed pixel box rather than WRAP_CONTENT holds the view at the banner's dp
                // size whatever its content measures.
                params = new RelativeLayout.LayoutParams(w, h);

                // position codes 1-8 pick the anchor; any other value places the banner at the bottom center
                switch (position) {
                    case 1:
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                    // Codes 2 and 3 hold the left or right edge at mid height; 5 to 8 are the four
                    // corners, e.g. 6 is bottom left.
                    case 2:
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                    case 3:
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                    case 4:
                        // The explicit TRUE argument has the same effect as
                        // addRule(CENTER_IN_PARENT).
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

                // The overlay is built once for each activity, and a view that already has a parent
                // cannot be added again, so a new activity first takes it out of the old overlay.
                if (bannerView.getParent() == null || target.get() != context) {
                    // On the first call container is null; on an activity switch the banner leaves
                    // the old overlay so addView sees a view without a parent.
                    if (container != null) {
                        container.removeView(bannerView);
                    }
                    // The first call never reads target, because the parent check short-circuits
                    // first. A cleared weak reference yields null from get(), which never equals
                    // context, so the next call rebuilds the overlay.
                    target = new WeakReference<>(context);
                    container = new RelativeLayout(context);
                    container.addView(bannerView, params);
                    // The overlay is added over the activity's existing content at MATCH_PARENT,
                    // so the RelativeLayout rules are measured against the full content area.
                    context.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    // Same activity with the banner already attached: e.g. a call with 4 after a
                    // call with 1 only swaps the rules, moving the banner from top center to the
                    // middle.
                    bannerView.setLayoutParams(params);
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Changes visibility on the calling thread; INVISIBLE keeps the view in the layout, so its
     * size and position remain readable.
     */
    @Override
    public void hide() {
        try {
            bannerView.setVisibility(View.INVISIBLE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts the change through the inherited uiThread handler instead of through the given
     * activity.
     */
    @Override
    public void hide(Activity context) {
        uiThread.post(() -> {
            try {
                bannerView.setVisibility(View.INVISIBLE);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Pixel size from the last layout pass, 0 before layout; any exception, such as after destroy,
     * also yields 0.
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
     * getLocationOnScreen writes the view's top-left screen coordinates into the two-slot array;
     * slot 0 holds x.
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
     * True while the banner has a parent; if the check throws, as after destroy, the answer is
     * true.
     */
    @Override
    public boolean isAdded() {
        try {
            return bannerView.getParent() != null;
        } catch (Exception e) {
            return true;
        }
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
        // The inherited state is set by hand: loading on, loaded off, and momentLoad stamped with
        // the current wall-clock time in milliseconds, all before the SDK request starts.
        loading = true;
        loaded = false;
        momentLoad = System.currentTimeMillis();
        bannerView.load();
    }

    @Override
    public void load(Ment.AdRewardCallback adRewardCallback) {
        // Runs in one uiThread message, so the listener exists before the request is made.
        uiThread.post(() -> {
            setAdListeners(adRewardCallback);
            load();
        });
    }

    @Override
    public void setAdListeners(Ment.AdRewardCallback adRewardCallback) {
        this.callback = adRewardCallback;

        // Each call replaces the previous listener, so only the most recent callback receives
        // later events.
        bannerView.setListener(new BannerAdEventListener() {

            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                triggerLoaded();
                callback.onAdLoaded();
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                triggerError();
                if (callback != null) {
                    // The error text joins the SDK message and the status code's enum name with
                    // one space.
                    callback.onAdError(inMobiAdRequestStatus.getMessage() + " " + inMobiAdRequestStatus.getStatusCode().name());
                }
                try {
                    // The event name ends in _error_ plus the status code's string form; an
                    // analytics exception is swallowed so it cannot break the failure handling.
                    Analytics.analyticsEvent(application, getString() + "_error_" + inMobiAdRequestStatus.getStatusCode());
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                callback.onAdClicked();
            }

            // Dismissal and leaving the app map directly onto onAdClosed and onAdLeftApplication.
            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                callback.onAdClosed();
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                callback.onAdLeftApplication();
            }

            // events this banner ignores
            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            }
        });
    }

    /**
     * Installs the callback and shows the banner on the activity's UI thread; onAdOpened is posted
     * as a later message and only fires when a callback is set.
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
     * Same steps on the calling thread, so setVisibility runs on whatever thread the caller uses.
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
     * Relies on a callback stored by an earlier setAdListeners; without one, the banner becomes
     * visible but no opened event is sent.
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
     * Calling-thread variant of show(Activity), with the same dependence on an earlier stored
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
     * The null check makes a second call do nothing; otherwise the listener is cleared, the
     * reference is dropped and the overlay is removed from its parent.
     */
    @Override
    public void destroy() {
        try {
            if (bannerView != null) {
                // The cast fixes which setListener signature the null literal is passed to.
                bannerView.setListener((BannerAdEventListener) null);
                // Dropped before the overlay removal, so the banner counts as destroyed even if
                // that removal throws.
                bannerView = null;
                ((ViewGroup) container.getParent()).removeView(container);
            }
        } catch (Exception ignored) {
        }
    }

    // Converts dip into px using the screen density
    private int dpToPx(int dip) {
        // Math.round gives the nearest whole pixel, e.g. 50 dp at density 1.75 is 87.5 and rounds
        // to 88; the density comes from the inherited application's resources.
        return Math.round(dip * application.getResources().getDisplayMetrics().density);
    }

}
