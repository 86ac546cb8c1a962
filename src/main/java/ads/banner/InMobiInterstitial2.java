/*
 * Wraps one InMobiInterstitial whose event listener is fixed at construction, rather than replaced
 * on each setAdListeners call. setAdListeners only swaps Ment's callback field. Every listener
 * method null-checks that field before use, so events that arrive with no callback set are dropped
 * apart from Ment's trigger calls. The constructor initializes the SDK with the app id via
 * InMobiSdkInitializer and parses the ad id as a long placement id. load calls triggerLoad and
 * then requests the ad, and each show calls triggerShow after asking the SDK to show. After
 * destroy the ad field is null, so destroy must be the last call.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.squareup.okhttp.Ment;

import java.util.Map;

public class InMobiInterstitial2 extends Ment {


    /**
     * Built in the constructor together with its fixed listener; destroy sets it to null.
     */
    InMobiInterstitial inMobiAd;

    public InMobiInterstitial2(Context context, String appId, String adId, long timeLoad, long timeLoadLost) {
        super(context, adId, timeLoad, timeLoadLost);

        InMobiSdkInitializer.initialize(context, appId);

        // adId must be a decimal long such as "1234567890"; anything else, null included, makes
        // Long.parseLong throw NumberFormatException and the constructor fails.
        inMobiAd = new InMobiInterstitial(context, Long.parseLong(adId), new InterstitialAdEventListener() {

                                              @Override
                                              public void onAdLoadSucceeded(InMobiInterstitial unit) {
                                                  // Ment's trigger runs before the callback, the order
                                                  // every event here follows.
                                                  triggerLoaded();

                                                  // The listener exists from construction, so it may
                                                  // fire before any callback has been set.
                                                  if (callback != null) {
                                                      callback.onAdLoaded();
                                                  }
                                              }

                                              @Override
                                              public void onAdLoadFailed(InMobiInterstitial unit, InMobiAdRequestStatus error) {
                                                  triggerError();

                                                  if (callback != null) {
                                                      // The text is the status message, a space, then the
                                                      // status code's enum constant name.
                                                      callback.onAdError(error.getMessage() + " " + error.getStatusCode().name());
                                                  }

                                                  try {
                                                      // Logged with the constructor's context, which the
                                                      // anonymous listener captures; the suffix is the
                                                      // status code's string form, and any exception is
                                                      // swallowed.
                                                      Analytics.analyticsEvent(context, getString() + "_error_" + error.getStatusCode());
                                                  } catch (Exception e) {
                                                  }
                                              }

                                              // Ignored; Ment's state and the callback change only
                                              // on onAdLoadSucceeded.
                                              @Override
                                              public void onAdReceived(InMobiInterstitial unit) {
                                              }


                                              @Override
                                              public void onAdClicked(InMobiInterstitial unit, Map<Object, Object> args) {
                                                  if (callback != null) {
                                                      callback.onAdClicked();
                                                  }
                                              }

                                              @Override
                                              public void onAdDisplayed(InMobiInterstitial unit) {
                                                  if (callback != null) {
                                                      callback.onAdOpened();
                                                  }
                                              }

                                              @Override
                                              public void onAdDisplayFailed(InMobiInterstitial unit) {
                                                  // A failed display is handled like a dismissal, with
                                                  // triggerClosed followed by onAdClosed.
                                                  triggerClosed();

                                                  if (callback != null) {
                                                      callback.onAdClosed();
                                                  }
                                              }

                                              @Override
                                              public void onAdDismissed(InMobiInterstitial unit) {
                                                  triggerClosed();

                                                  if (callback != null) {
                                                      callback.onAdClosed();
                                                  }
                                              }


                                              @Override
                                              public void onUserLeftApplication(InMobiInterstitial unit) {
                                                  if (callback != null) {
                                                      callback.onAdLeftApplication();
                                                  }
                                              }

                                              // These SDK events have no counterpart on the
                                              // callback and are ignored.
                                              @Override
                                              public void onAdWillDisplay(InMobiInterstitial unit) {
                                              }

                                              @Override
                                              public void onRequestPayloadCreated(byte[] bytes) {
                                              }

                                              @Override
                                              public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
                                              }

                                              @Override
                                              public void onRewardsUnlocked(InMobiInterstitial unit, Map<Object, Object> rewards) {
                                                  if (callback != null) {
                                                      // The rewards map is passed to the callback as the
                                                      // SDK supplied it.
                                                      callback.onRewarded(rewards);
                                                  }
                                              }

                                          }

        );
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
        // load(callback) reaches here on uiThread after the callback field has been set, so the
        // result is reported to that callback.
        triggerLoad();

        inMobiAd.load();
    }

    @Override
    public void load(final AdRewardCallback callback) {
        uiThread.post(() -> loadWithCallback(callback));
    }

    private void loadWithCallback(AdRewardCallback callback) {
        setAdListeners(callback);
        load();
    }

    @Override
    public void setAdListeners(AdRewardCallback callback) {
        // Only the field changes; the SDK listener stays the one created in the constructor.
        this.callback = callback;
    }

    @Override
    public void show(final Activity activity, final AdRewardCallback callback) {
        setAdListeners(callback);
        // Show is posted to the activity's UI thread, but triggerShow runs at once on the calling
        // thread.
        activity.runOnUiThread(() -> showDeferred());

        triggerShow();
    }

    private void showDeferred() {
        inMobiAd.show();
    }

    @Override
    public void show(AdRewardCallback callback) {
        setAdListeners(callback);
        // Calls the SDK on the current thread, unlike the Activity overloads.
        inMobiAd.show();

        triggerShow();
    }

    @Override
    public void show(final Activity activity) {
        // The show runs later on the UI thread, and triggerShow does not wait for it.
        activity.runOnUiThread(() -> showImmediate());

        triggerShow();
    }

    private void showImmediate() {
        inMobiAd.show();
    }

    @Override
    public void show() {
        inMobiAd.show();

        triggerShow();
    }

    @Override
    public void destroy() {
        if (inMobiAd != null) {
            // The SDK listener is cleared so that late events cannot reach the callback; the ad is
            // then dropped.
            inMobiAd.setListener(null);
            inMobiAd = null;
        }
    }
}
