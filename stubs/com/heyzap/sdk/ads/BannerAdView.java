package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Heyzap SDK's BannerAdView, which can't be had here: a plain 320x50 dp view
 * whose load answers later on the main thread, loaded once HeyzapAds was started and failed with
 * a code and a message otherwise. destroy drops the listener and any pending answer.
 */
public class BannerAdView extends View {
    private static final int ERROR_NOT_STARTED = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private HeyzapAds.BannerListener bannerListener;

    public BannerAdView(Activity activity) {
        super(activity);
    }

    public void setBannerListener(HeyzapAds.BannerListener listener) {
        bannerListener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (bannerListener == null) {
                return;
            }
            if (HeyzapAds.isStarted()) {
                bannerListener.onAdLoaded(this);
            } else {
                bannerListener.onAdError(this, new HeyzapAds.BannerError(ERROR_NOT_STARTED, "Heyzap was not started"));
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        bannerListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(320 * density), Math.round(50 * density));
    }
}
