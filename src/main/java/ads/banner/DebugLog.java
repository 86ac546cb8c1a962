/*
 * Debug-level logcat output under the tag Mediation; a null message logs as "null".
 */
package ads.banner;

import android.util.Log;

public class DebugLog {
    public static void log(String message) {
        Log.d("Mediation", String.valueOf(message));
    }
}
