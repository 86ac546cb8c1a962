/*
 * Logs to logcat under the tag Mediation: record at error level, log at warning level; null logs
 * as "null".
 */
package ads.banner;

import android.util.Log;

public class ErrorLog {
    public static void record(String message) {
        Log.e("Mediation", String.valueOf(message));
    }

    public static void log(String message) {
        Log.w("Mediation", String.valueOf(message));
    }
}
