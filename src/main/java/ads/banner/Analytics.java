package ads.banner;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

/**
 * Sends an event to the app's analytics SDK.
 */
public class Analytics {
    public static void analyticsEvent(Context context, String event) {
        // A new logger is made for each event; nothing is kept between calls.
        AppEventsLogger.newLogger(context).logEvent(event);
    }
}
