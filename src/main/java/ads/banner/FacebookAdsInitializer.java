package ads.banner;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK. Every Facebook ad class calls this before building its ad; only
 * the first call starts the SDK.
 */
public class FacebookAdsInitializer {
    private static boolean initialized = false;

    public static void initialize(Context context) {
        if (initialized) {
            return;
        }
        // Set before the SDK call, so a call that throws is not tried again.
        initialized = true;
        AudienceNetworkAds.initialize(context);
    }
}
