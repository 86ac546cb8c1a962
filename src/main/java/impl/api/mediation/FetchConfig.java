package impl.api.mediation;

import ads.banner.DebugLog;
import ads.banner.ErrorLog;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.api.expirement.R;
import com.google.gson.Gson;

import constants.api.mediation.CategoryJson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The remote-config fetch that MediationWrapper.autoFetch schedules: gets the config from the
 * config server, stores it for the next start and adds the categories it newly enables. A failed
 * fetch, or a body that doesn't parse, leaves the stored config as it was.
 */
public class FetchConfig extends Worker {

    public FetchConfig(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        try {
            String url = context.getString(R.string.config_url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // The body is read only after a 200 status. Result.failure means WorkManager does
                // not run this work again.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    ErrorLog.record("config fetch: HTTP " + connection.getResponseCode());
                    return Result.failure();
                }
                String config = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                // Gson returns null for an empty body, so nothing is stored or applied.
                if (new Gson().fromJson(config, CategoryJson.class) == null) {
                    ErrorLog.record("config fetch: empty config");
                    return Result.failure();
                }
                // Stored before init, so the new config is used on the next start even if init
                // throws.
                MediationWrapper.writeConfig(context, config);
                MediationWrapper.init(config);
                DebugLog.log("config fetched from " + url);
                return Result.success();
            } finally {
                // Runs on every path, including the early returns.
                connection.disconnect();
            }
        } catch (Exception e) {
            ErrorLog.record("config fetch: " + e);
            return Result.failure();
        }
    }
}
