package ads.banner;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the IronSource SDK, which can't be had here: one interstitial and one listener for
 * the whole app. init starts it for a non-empty app key and refuses any other. A load answers
 * later on the main thread, filling once the SDK has started and erring otherwise; showing a
 * filled ad reports it opened, shown and closed at once, and a show without one fails.
 */
public class IronSourceSdk {
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NO_AD = 2;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean started;
    private static boolean ready;
    private static IronInterstitialListener listener;

    private IronSourceSdk() {
    }

    /** Returns whether the SDK started; a null or empty app key is refused. */
    public static boolean init(Application application, String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            return false;
        }
        started = true;
        return true;
    }

    public static void setListener(IronInterstitialListener value) {
        listener = value;
    }

    public static void loadInterstitial() {
        main.post(() -> {
            ready = started;
            if (listener == null) {
                return;
            }
            if (started) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(new IronError(ERROR_NOT_INITIALIZED, "IronSource SDK not initialized"));
            }
        });
    }

    public static void showInterstitial() {
        main.post(() -> {
            boolean shown = ready;
            ready = false;
            if (listener == null) {
                return;
            }
            if (!shown) {
                listener.onInterstitialAdShowFailed(new IronError(ERROR_NO_AD, "No interstitial loaded"));
                return;
            }
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }
}
