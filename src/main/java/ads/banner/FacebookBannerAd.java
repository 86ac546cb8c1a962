/*
 * Shows a Facebook Audience Network native banner as a small custom layout on an activity. A
 * constructor initializes the SDK, builds the view tree with AdLayoutFactory at the chosen height
 * and creates the NativeBannerAd. addBanner runs on the UI thread, wraps that tree in a
 * NativeAdLayout inside a full-screen RelativeLayout over the activity, adds the ad options view
 * and binds the ad's text and clickable views. load requests the ad with all media cached, and
 * setAdListeners forwards SDK events to a Ment.AdRewardCallback. The show and hide methods toggle
 * the layout's visibility through uiThread posts.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.expirement.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.squareup.okhttp.Ment;
import com.squareup.okhttp.MentPlus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FacebookBannerAd extends MentPlus {
    /**
     * Root registered with the SDK for interaction; it receives the location rules and the
     * visibility changes.
     */
    private NativeAdLayout adLayout;
    /**
     * Tree from AdLayoutFactory; it is reused across activities by detaching it from its old
     * parent.
     */
    private LinearLayout adContainer;
    /**
     * Empty frame from the factory tree that receives the AdOptionsView.
     */
    private FrameLayout adChoicesContainer;
    private NativeBannerAd nativeBannerAd;
    /**
     * Full-screen wrapper added to the current activity; destroy removes it from its parent.
     */
    private RelativeLayout wrapperLayout;
    /**
     * Stays 0 with the first constructor, which builds the layout at height 20 without using this
     * field.
     */
    private int adSize = 0;

    public FacebookBannerAd(Context context, String adID, long timeout, long cacheTime) {
        super(context, adID, timeout, cacheTime);

        // Any failure here is logged and leaves the remaining fields null; the size-based
        // constructor has no such guard.
        try {
            FacebookAdsInitializer.initialize(context);
            adLayout = new NativeAdLayout(context);
            // Height 20 gives AdLayoutFactory a multiplier of 0.4.
            adContainer = (LinearLayout) AdLayoutFactory.createAdLayout(context, 20);
            adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
            nativeBannerAd = new NativeBannerAd(context, adID);
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
        }
    }

    public FacebookBannerAd(Context context, String adID, long timeout, long cacheTime, int unused, int size) {
        super(context, adID, timeout, cacheTime);

        FacebookAdsInitializer.initialize(context);
        // Round the size to a step of 5 starting at 20; anything unsupported becomes 50
        int bannerSize = (size - 20) / 5;
        // Integer division truncates toward zero: size 33 gives 2 and so 30, size 17 gives 0 and
        // so 20, size 12 gives -1 and so 15, which the switch turns into 50.
        adSize = 20 + bannerSize * 5;
        DebugLog.log("size adView = " + adSize);
        // 20 to 45 keep their value; 50 and every other result, such as 60 from size 62, become
        // 50.
        switch (adSize) {
            case 25:
                adSize = 25;
                break;
            case 30:
                adSize = 30;
                break;
            case 35:
                adSize = 35;
                break;
            case 40:
                adSize = 40;
                break;
            case 45:
                adSize = 45;
                break;
            default:
                adSize = 50;
                break;
            case 20:
                adSize = 20;
                break;
        }
        adLayout = new NativeAdLayout(context);
        adContainer = (LinearLayout) AdLayoutFactory.createAdLayout(context, adSize);
        adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        nativeBannerAd = new NativeBannerAd(context, adID);
    }

    public FacebookBannerAd(Context context, String adID, long timeout, long cacheTime, int size) {
        // Passes 0 for the unused parameter of the size-based constructor.
        this(context, adID, timeout, cacheTime, 0, size);
    }

    @Override
    public void addBanner(Activity activity, int location) {
        DebugLog.log("addBanner " + location);
        // View work is moved onto the UI thread; runOnUiThread runs it at once if already there.
        activity.runOnUiThread(() -> placeBanner(location, activity));
    }

    private void placeBanner(int location, Activity activity) {
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Same location codes as AdMobBannerAd: 1 top centre, 2 left middle, 3 right middle, 4
            // centre, 5 to 8 the corners (top left, bottom left, top right, bottom right), default
            // bottom centre.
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
            // On the first call for an activity the views are built and attached. Later calls only
            // move the existing banner by replacing its layout params.
            if (adLayout.getParent() == null || target.get() != activity) {
                if (wrapperLayout != null) {
                    wrapperLayout.removeView(adLayout);
                    // Clears the old column from adLayout, so it can hold a fresh one; the next
                    // line frees adContainer from that column.
                    adLayout.removeAllViews();
                    ((ViewGroup) adContainer.getParent()).removeView(adContainer);
                }
                DebugLog.log("addBanner");
                target = new WeakReference<>(activity);
                wrapperLayout = new RelativeLayout(activity);
                LinearLayout columnLayout = new LinearLayout(activity);
                columnLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                columnLayout.setBackgroundColor(Color.TRANSPARENT);
                columnLayout.setOrientation(LinearLayout.VERTICAL);
                // adContainer can have only one parent, so it was taken out of the old activity's
                // views above.
                columnLayout.addView(adContainer);

                adLayout.addView(columnLayout);
                wrapperLayout.addView(adLayout, layoutParams);
                activity.addContentView(wrapperLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Drops the registration with the previous views before bindAdViews registers this
                // activity's views.
                nativeBannerAd.unregisterView();
                DebugLog.log("inflateAd ");
                // The options icon uses size 20; the container is cleared first so repeated
                // placements do not stack two option views.
                AdOptionsView adChoicesView = new AdOptionsView(activity, nativeBannerAd, adLayout, AdOptionsView.Orientation.HORIZONTAL, 20);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoicesView);
                // bindAdViews is called only in this branch, so the texts reflect whatever the ad
                // holds when the banner is attached; load does not rebind them.
                bindAdViews(nativeBannerAd, adContainer);
                DebugLog.log("inflateAd ");
                // Only logs which part received ACTION_DOWN; returning false leaves the event to
                // the SDK's own click handling.
                nativeBannerAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int viewId = view.getId();
                            if (viewId == R.id.native_ad_call_to_action) {
                                ErrorLog.log("Call to action button clicked");
                            } else if (viewId == R.id.native_icon_view) {
                                ErrorLog.log("Main image clicked");
                            } else {
                                ErrorLog.log("Other ad component clicked");
                            }
                        }
                        return false;
                    }
                });
                wrapperLayout.invalidate();
            } else {
                // Same activity and already attached: the root only moves to the new position.
                adLayout.setLayoutParams(layoutParams);
                DebugLog.log("adView " + location);
            }
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
        }
    }

    /**
     * Finds the views by the ids AdLayoutFactory set, fills them from the ad and registers them;
     * only the title and the button go in the clickable list, and the icon is passed as the media
     * view.
     */
    private void bindAdViews(NativeBannerAd nativeBannerAd, View view) {
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = view.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE, so the row keeps the button's space when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName(), TextView.BufferType.SPANNABLE);
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext(), TextView.BufferType.SPANNABLE);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // adLayout is the registered root, and the icon is passed in the media-view slot.
        nativeBannerAd.registerViewForInteraction(adLayout, nativeAdIconView, clickableViews);
        sponsoredLabel.setText("Sponsored", TextView.BufferType.SPANNABLE);
    }

    @Override
    public void hide() {
        try {
            adLayout.setVisibility(View.INVISIBLE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void hide(Activity activity) {
        // Posted through uiThread; the activity argument is not used.
        uiThread.post(() -> hideLayout());
    }

    private void hideLayout() {
        try {
            adLayout.setVisibility(View.INVISIBLE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getHeight(Context context) {
        try {
            // Measured size, which stays 0 until the tree has been laid out once.
            return adContainer.getHeight();
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
            return 0;
        }
    }

    @Override
    public int getWidth(Context context) {
        try {
            return adContainer.getWidth();
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
            return 0;
        }
    }

    @Override
    public int getX() {
        try {
            int[] location = new int[2];
            // Screen coordinates of the container's top-left corner; index 0 is x and index 1 is
            // y.
            adContainer.getLocationOnScreen(location);
            return location[0];
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getY() {
        try {
            int[] location = new int[2];
            adContainer.getLocationOnScreen(location);
            return location[1];
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Checks adContainer's parent, which is set only by the first placeBanner call for an
     * activity. If an exception occurs this returns true.
     */
    @Override
    public boolean isAdded() {
        try {
            return adContainer.getParent() != null;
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
        // triggerLoad is called before the request; MediaCacheFlag.ALL asks the SDK to cache all
        // media before reporting the load.
        triggerLoad();
        nativeBannerAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    @Override
    public void load(Ment.AdRewardCallback callback) {
        // Posted through uiThread so that the listener swap and the request run there.
        uiThread.post(() -> loadWithCallback(callback));
    }

    private void loadWithCallback(Ment.AdRewardCallback callback) {
        setAdListeners(callback);
        load();
    }

    /**
     * Each call replaces both the stored callback and the SDK listener. Events go to the listener
     * captured here, not to the field; with a null listener only the load state changes.
     */
    @Override
    public void setAdListeners(Ment.AdRewardCallback listener) {
        this.callback = listener;
        if (listener == null) {
            DebugLog.log("Fuck of null");
        }
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                triggerError();
                if (listener != null)
                    listener.onAdError(adError.getErrorMessage());
                try {
                    // The analytics event name ends in _error_ and the SDK's numeric error code.
                    Analytics.analyticsEvent(application, getString() + "_error_" + adError.getErrorCode());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores load events for another ad instance or after destroy has nulled the
                // field, so a stale listener cannot mark this banner as loaded.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                triggerLoaded();
                if (listener != null)
                    listener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null)
                    listener.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (listener == null) {
                    DebugLog.log("Fuck of null");
                    return;
                }
                listener.onAdImpression();
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
    }

    @Override
    public void show(Activity activity, Ment.AdRewardCallback callback) {
        uiThread.post(() -> showWithCallback(callback));
    }

    private void showWithCallback(Ment.AdRewardCallback callback) {
        try {
            // A null callback keeps the current listener here, whereas show(callback) always
            // replaces it.
            if (callback != null)
                setAdListeners(callback);
            adLayout.setVisibility(View.VISIBLE);
            // Posted as a separate task, so onAdOpened arrives after the visibility change.
            uiThread.post(() -> notifyAdOpened());
        } catch (Exception ignored) {
        }
    }

    private void notifyAdOpened() {
        if (callback != null)
            callback.onAdOpened();
    }

    @Override
    public void show(Ment.AdRewardCallback callback) {
        uiThread.post(() -> showAndNotify(callback));
    }

    private void showAndNotify(Ment.AdRewardCallback callback) {
        try {
            // Always replaces the listener, even with null; in that case setAdListeners still
            // installs an SDK listener.
            setAdListeners(callback);
            adLayout.setVisibility(View.VISIBLE);
            uiThread.post(() -> notifyOpenedFromShow());
        } catch (Exception ignored) {
        }
    }

    private void notifyOpenedFromShow() {
        if (callback != null)
            callback.onAdOpened();
    }

    @Override
    public void show(Activity activity) {
        // Only reveals the layout; unlike AdMobBannerAd, no onAdOpened is sent here.
        uiThread.post(() -> showLayout());
    }

    private void showLayout() {
        try {
            adLayout.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void show() {
        // Same as show(Activity): visibility only, with no callback.
        uiThread.post(() -> showAdLayout());
    }

    private void showAdLayout() {
        try {
            adLayout.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void destroy() {
        try {
            // Nulling the ad makes a second destroy do nothing and makes onAdLoaded drop any late
            // load event.
            if (nativeBannerAd != null) {
                nativeBannerAd.unregisterView();
                nativeBannerAd = null;
                if (wrapperLayout != null) {
                    ViewGroup parentLayout = (ViewGroup) wrapperLayout.getParent();
                    parentLayout.removeView(wrapperLayout);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
