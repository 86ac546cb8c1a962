package com.heyzap.sdk.ads;

import android.content.Context;

/**
 * Stand-in for the Heyzap SDK's entry point, which can't be had here: start records whether the
 * SDK was started with a publisher id (a start without one leaves it unable to serve), and it
 * holds the listener and option types the ad classes use.
 */
public class HeyzapAds {
    private static boolean started;

    public static void start(String publisherId, Context context) {
        started = publisherId != null && !publisherId.isEmpty();
    }

    public static boolean isStarted() {
        return started;
    }

    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface BannerListener {
        void onAdError(BannerAdView bannerAdView, BannerError bannerError);

        void onAdLoaded(BannerAdView bannerAdView);

        void onAdClicked(BannerAdView bannerAdView);
    }

    public static class BannerError {
        private final int errorCode;
        private final String errorMessage;

        BannerError(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public static class BannerOptions {
    }
}
