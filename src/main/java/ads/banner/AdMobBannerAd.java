/*
 * Shows a Google Publisher banner of fixed BANNER size on an activity through the MentPlus
 * interface. The constructor creates the ad view hidden. addBanner attaches it on the UI thread
 * inside a full-screen RelativeLayout laid over the activity content, at one of nine positions.
 * load requests an ad. show and hide only toggle visibility. setAdListeners forwards SDK events to
 * a Ment.AdRewardCallback, and the show variants post onAdOpened to the stored callback. target,
 * callback, loading, loaded, momentLoad, uiThread and application are inherited fields that these
 * methods share with the base class.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.okhttp.Ment;
import com.squareup.okhttp.MentPlus;

import java.lang.ref.WeakReference;

public class AdMobBannerAd extends MentPlus {
    /**
     * Full-screen wrapper added to the current activity; null until the first placeBanner, and
     * replaced whenever the banner moves to another activity.
     */
    RelativeLayout containerLayout;
    /**
     * Created once in the constructor and set to null by destroy; after that, the calls below
     * throw inside their try blocks, so getHeight returns 0 and isAdded returns true.
     */
    PublisherAdView publisherAdView;

    public AdMobBannerAd(Context context, String adID, long timeout, long cacheTime) {
        super(context, adID, timeout, cacheTime);
        this.publisherAdView = new PublisherAdView(context);
        this.publisherAdView.setAdUnitId(adID);
        // A fixed ad size, so getHeight and getWidth can answer from it before any layout pass.
        this.publisherAdView.setAdSizes(AdSize.BANNER);
        // Attached hidden, so addBanner alone does not reveal it; one of the show methods must
        // run.
        this.publisherAdView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void addBanner(Activity activity, int location) {
        // View changes must run on the UI thread; runOnUiThread runs placeBanner at once if
        // already on it, otherwise it posts it.
        activity.runOnUiThread(() -> placeBanner(location, activity));
    }

    /**
     * Uses the same location codes as FacebookBannerAd. On the first call for an activity the
     * container is created and attached; later calls only reposition the view.
     */
    private void placeBanner(int location, Activity activity) {
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Location codes: 1 top centre, 2 left middle, 3 right middle, 4 centre, 5 top left, 6
            // bottom left, 7 top right, 8 bottom right, anything else bottom centre.
            switch (location) {
                case 1:
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case 2:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case 3:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case 4:
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    break;
                case 5:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case 6:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case 7:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case 8:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                default:
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
            }
            // Rebuilds when the view is detached or the activity differs from the one held in
            // target; the WeakReference does not keep the old activity alive.
            if (this.publisherAdView.getParent() == null || this.target.get() != activity) {
                if (this.containerLayout != null) {
                    // A view may have only one parent, so it is taken out of the old wrapper
                    // before addView, which would otherwise throw.
                    this.containerLayout.removeView(this.publisherAdView);
                }
                this.target = new WeakReference<>(activity);
                this.containerLayout = new RelativeLayout(activity);
                this.containerLayout.addView(this.publisherAdView, layoutParams);
                // addContentView lays the MATCH_PARENT wrapper over the existing content, so the
                // rules above position the banner within the whole content area.
                activity.addContentView(this.containerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // Same activity and already attached: only the new rules are applied, and they
                // take effect on the next layout pass.
                this.publisherAdView.setLayoutParams(layoutParams);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void hide() {
        try {
            this.publisherAdView.setVisibility(View.INVISIBLE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void hide(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdMobBannerAd.this.publisherAdView.setVisibility(View.INVISIBLE);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public int getHeight(Context context) {
        // The height comes from the ad size converted with the context's density, not from the
        // measured view.
        try {
            return this.publisherAdView.getAdSize().getHeightInPixels(context);
        } catch (Exception ignored) {
            return 0;
        }
    }

    @Override
    public int getWidth(Context context) {
        try {
            return this.publisherAdView.getAdSize().getWidthInPixels(context);
        } catch (Exception ignored) {
            return 0;
        }
    }

    @Override
    public int getX() {
        try {
            // Screen coordinates of the view's top-left corner; index 0 is x and index 1 is y.
            int[] locationOnScreen = new int[2];
            this.publisherAdView.getLocationOnScreen(locationOnScreen);
            return locationOnScreen[0];
        } catch (Exception ignored) {
            return 0;
        }
    }

    @Override
    public int getY() {
        try {
            int[] locationOnScreen = new int[2];
            this.publisherAdView.getLocationOnScreen(locationOnScreen);
            return locationOnScreen[1];
        } catch (Exception ignored) {
            return 0;
        }
    }

    @Override
    public boolean isAdded() {
        try {
            // True once placeBanner has attached the view; any exception, for example after
            // destroy, reports true.
            return this.publisherAdView.getParent() != null;
        } catch (Exception ignored) {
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
        // Resets the flags and records the start time before the request; the listener then calls
        // triggerLoaded or triggerError when the request finishes.
        this.loaded = false;
        this.loading = true;
        momentLoad = System.currentTimeMillis();
        this.publisherAdView.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public void load(Ment.AdRewardCallback callback) {
        // Posted through uiThread so that setting the listener and starting the request run there
        // rather than on the caller's thread.
        uiThread.post(() -> loadWithListener(callback));
    }

    private void loadWithListener(Ment.AdRewardCallback callback) {
        try {
            setAdListeners(callback);
            load();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setAdListeners(Ment.AdRewardCallback listener) {
        // The field feeds the onAdOpened posts in the show methods, while the SDK listener below
        // calls the parameter it captured.
        this.callback = listener;
        this.publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // Order: triggerError, then the callback with the numeric code, then an analytics
                // event whose name ends in _error_ and the code, for example _error_3.
                triggerError();
                listener.onAdError("Error code = " + error);
                try {
                    Analytics.analyticsEvent(application, getString() + "_error_" + error);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                triggerLoaded();
                listener.onAdLoaded();
            }

            // The SDK's opened event is not forwarded; onAdOpened reaches the callback only
            // through the show methods.
            @Override
            public void onAdOpened() {
            }
        });
    }

    @Override
    public void show(Activity activity, Ment.AdRewardCallback callback) {
        // Hops to the UI thread, replaces the listener, reveals the view, then posts onAdOpened.
        activity.runOnUiThread(() -> {
            showWithListener(callback);
        });
    }

    private void showWithListener(Ment.AdRewardCallback callback) {
        try {
            setAdListeners(callback);
            this.publisherAdView.setVisibility(View.VISIBLE);
            // Posted as a separate task, so onAdOpened is delivered after this visibility change
            // has returned.
            uiThread.post(() -> notifyOpenedViaPost());
        } catch (Exception ignored) {
        }
    }

    private void notifyOpenedViaPost() {
        if (this.callback != null) {
            this.callback.onAdOpened();
        }
    }

    @Override
    public void show(Ment.AdRewardCallback listener) {
        // Unlike show(Activity, callback), this runs on the calling thread with no UI-thread hop
        // before changing visibility.
        try {
            setAdListeners(listener);
            this.publisherAdView.setVisibility(View.VISIBLE);
            uiThread.post(() -> {
                notifyOpenedDirect();
            });
        } catch (Exception ignored) {
        }
    }

    private void notifyOpenedDirect() {
        if (this.callback != null) {
            this.callback.onAdOpened();
        }
    }

    @Override
    public void show(Activity activity) {
        // Reveals the banner without replacing the listener; onAdOpened goes to whichever callback
        // was set last.
        activity.runOnUiThread(() -> showPublisherView());
    }

    private void showPublisherView() {
        try {
            this.publisherAdView.setVisibility(View.VISIBLE);
            uiThread.post(() -> notifyOpenedFromBanner());
        } catch (Exception ignored) {
        }
    }

    private void notifyOpenedFromBanner() {
        if (this.callback != null) {
            this.callback.onAdOpened();
        }
    }

    @Override
    public void show() {
        try {
            this.publisherAdView.setVisibility(View.VISIBLE);
            uiThread.post(() -> notifyOpened());
        } catch (Exception ignored) {
        }
    }

    private void notifyOpened() {
        if (this.callback != null) {
            this.callback.onAdOpened();
        }
    }

    @Override
    public void destroy() {
        try {
            if (this.publisherAdView != null) {
                this.publisherAdView.setAdListener(null);
                this.publisherAdView.destroy();
                this.publisherAdView = null;
                if (this.containerLayout != null) {
                    ((ViewGroup) this.containerLayout.getParent()).removeView(this.containerLayout);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
