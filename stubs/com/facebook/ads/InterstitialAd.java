package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Audience Network SDK's InterstitialAd, which can't be had here: a load answers
 * later on the main thread, filling for a placement id and failing with code 1001 (no fill)
 * without one. show() reports displayed, then dismissed, as if the user closed the ad at once; an
 * ad shows once, and without a loaded ad show() does nothing. destroy() drops the listener.
 */
public class InterstitialAd implements Ad {
    private static final int NO_FILL = 1001;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loaded = false;
        mainThread.post(() -> {
            // The listener set when the answer comes is the one told, as in the SDK.
            if (placementId == null || placementId.isEmpty()) {
                if (adListener != null) {
                    adListener.onError(this, new AdError(NO_FILL, "No fill: no placement id"));
                }
                return;
            }
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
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
                adListener.onInterstitialDisplayed(this);
                adListener.onInterstitialDismissed(this);
            }
        });
    }

    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
