package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's analytics SDK, which can't be had here: it writes each event and the
 * push registration id to the Android log.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * This only logs, while the SDK sends the event.
     */
    public void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.i(TAG, "push id " + registrationId);
    }
}
