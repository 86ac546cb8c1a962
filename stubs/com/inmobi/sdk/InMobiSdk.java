package com.inmobi.sdk;

import android.content.Context;

/**
 * Stand-in for the InMobi SDK's entry point, which can't be had here: init starts the SDK for a
 * non-empty account id and refuses any other; the stand-in's ads fill only once it has started.
 */
public class InMobiSdk {
    private static boolean started;

    private InMobiSdk() {
    }

    /** Returns whether the SDK started; a null or empty account id is refused. */
    public static boolean init(Context context, String accountId) {
        if (accountId == null || accountId.isEmpty()) {
            return false;
        }
        started = true;
        return true;
    }

    /** Read by the stand-in's ads before they fill. */
    public static boolean isStarted() {
        return started;
    }
}
