package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Audience Network SDK's NativeBannerAd, which can't be had here: a load answers
 * later on the main thread, filling for a placement id and failing with code 1001 (no fill)
 * without one. The loaded ad's texts are made from its placement id. Registered views report
 * clicks to the listener and pass their touches to the touch listener until unregistered.
 */
public class NativeBannerAd extends NativeAdBase {
    private static final int NO_FILL = 1001;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final List<View> registeredViews = new ArrayList<>();
    private NativeAdListener adListener;
    private View.OnTouchListener touchListener;
    private String advertiserName;
    private String socialContext;
    private String callToAction;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        mainThread.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (adListener != null) {
                    adListener.onError(this, new AdError(NO_FILL, "No fill: no placement id"));
                }
                return;
            }
            // These texts are made up from the placement id, while the SDK fills them from the
            // served ad.
            advertiserName = "Advertiser of " + placementId;
            socialContext = "Served for " + placementId;
            callToAction = "Visit " + placementId;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
            clickable.setOnTouchListener((v, event) -> touchListener != null && touchListener.onTouch(v, event));
            registeredViews.add(clickable);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
        registeredViews.clear();
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public boolean hasCallToAction() {
        return callToAction != null;
    }
}
