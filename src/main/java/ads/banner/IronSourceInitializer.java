package ads.banner;

import android.app.Application;

/**
 * Starts the IronSource SDK once with the app key. A refused start (no app key) leaves it
 * uninitialized and is tried again on the next call.
 */
public class IronSourceInitializer {
    private static boolean initialized;

    public static void initialize(Application application, String appKey) {
        if (initialized) {
            return;
        }

        // Takes the SDK's result, so false means the next call tries again.
        initialized = IronSourceSdk.init(application, appKey);
    }

    public static boolean isInitialized() {
        // Lets callers skip IronSource work while the start has been refused.
        return initialized;
    }
}
