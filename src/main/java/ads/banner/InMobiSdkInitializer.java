package ads.banner;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

/**
 * Starts the InMobi SDK once with the app's account id. A refused start is tried again on the next
 * call.
 */
public class InMobiSdkInitializer {
    private static boolean initialized;

    public static void initialize(Context context, String accountId) {
        if (initialized) {
            return;
        }

        // Takes init's result, so a refused start leaves this false and the next call tries again.
        initialized = InMobiSdk.init(context, accountId);
    }
}
