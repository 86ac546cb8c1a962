package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Audience Network SDK's start call, which can't be had here: it logs that the
 * SDK started for the app.
 */
public class AudienceNetworkAds {
    /**
     * This only logs, while the real call starts the SDK.
     */
    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "started for " + context.getPackageName());
    }
}
