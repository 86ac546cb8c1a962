package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob SDK's InterstitialAd, which can't be had here: a load answers later on
 * the main thread, filling when an ad unit id is set and failing with
 * error code 1 (invalid request) otherwise. show() reports opened, then closed, as if the
 * user closed the ad at once; an ad shows once, and without a loaded ad show() does nothing.
 */
public class InterstitialAd {
    // The SDK's error code for a request it can't send, such as one without an ad unit id
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The SDK throws IllegalStateException when no ad unit id was set; this stub reports a failed
     * load instead.
     */
    public void loadAd(AdRequest request) {
        loaded = false;
        mainThread.post(() -> {
            // The listener set when the answer comes is the one told, as in the SDK.
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainThread.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
