package ads.banner;

import android.content.Context;

import com.heyzap.sdk.ads.HeyzapAds;

/**
 * Starts the Heyzap SDK with a publisher id, once per process; later calls are ignored whatever
 * id they pass.
 */
public class HeyzapSdkInitializer {
    static boolean started;

    public static void initialize(Context context, String publisherId) {
        if (started) {
            return;
        }
        // Set before start, so a start that throws is not tried again either.
        started = true;
        HeyzapAds.start(publisherId, context);
    }
}
