/*
 * Reads and writes string values in the app's private "mediation" preferences file, so they
 * outlast a restart.
 */
package ads.banner;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the mediation config across starts.
 */
public class ConfigStore {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("mediation", Context.MODE_PRIVATE);
    }

    public static void write(Context context, String key, String value) {
        // apply saves in the background, but a read made right after already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String read(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }
}
