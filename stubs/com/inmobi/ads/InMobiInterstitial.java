package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

/**
 * Stand-in for the InMobi SDK's InMobiInterstitial, which can't be had here: a load answers later
 * on the main thread, filling once the SDK has started and the placement id is valid; showing a
 * filled ad reports it displayed, unlocks its reward and reports it dismissed at once. A show
 * without a filled ad fails to display.
 */
public class InMobiInterstitial {
    private final long placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        // The context is ignored here, though InMobi's ad uses it.
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            InMobiAdRequestStatus failure = InMobiAdRequestStatus.check(placementId);
            ready = failure == null;
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdLoadFailed(this, failure);
            } else {
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public void show() {
        main.post(() -> {
            boolean shown = ready;
            ready = false;
            if (listener == null) {
                return;
            }
            if (!shown) {
                listener.onAdDisplayFailed(this);
                return;
            }
            listener.onAdDisplayed(this);
            // No rewards are configured for a placement here, so the unlocked map is empty.
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
