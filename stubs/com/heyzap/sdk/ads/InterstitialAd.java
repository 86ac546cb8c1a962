package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heyzap.internal.Constants;

/**
 * Stand-in for the Heyzap SDK's static InterstitialAd, which can't be had here: fetch answers
 * later on the main thread, available once HeyzapAds was started and failed with a reason
 * otherwise; display reports a show, then a hide as if closed at once. Events go to the one
 * status listener set at the time they are reported.
 */
public class InterstitialAd {
    private static HeyzapAds.OnStatusListener statusListener;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static void fetch() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (statusListener == null) {
                return;
            }
            if (HeyzapAds.isStarted()) {
                statusListener.onAvailable(Constants.DEFAULT_TAG);
            } else {
                statusListener.onFailedToFetch("sdk not started");
            }
        });
    }

    public static void display(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (statusListener == null) {
                return;
            }
            statusListener.onShow(Constants.DEFAULT_TAG);
            statusListener.onHide(Constants.DEFAULT_TAG);
        });
    }
}
