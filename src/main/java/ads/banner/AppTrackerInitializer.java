package ads.banner;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the AppTracker session once per process. The SDK takes a single module listener, so this
 * installs one that hands each event to the listener registered for the event's module; events
 * for a module with no listener are dropped.
 */
public class AppTrackerInitializer {
    /**
     * Set before startSession, so a start that throws is not tried again.
     */
    static boolean started;

    /**
     * Keyed by module name. A listener can be registered before or after initialize.
     */
    private static final Map<String, AppModuleListener> listeners = new HashMap<>();

    /**
     * Installed once as the SDK's only module listener. Each event is looked up by module name at
     * the moment it arrives.
     */
    private static final AppModuleListener dispatcher = new AppModuleListener() {
        @Override
        public void onModuleCached(String module) {
            AppModuleListener listener = listeners.get(module);
            if (listener != null) {
                listener.onModuleCached(module);
            }
        }

        @Override
        public void onModuleClicked(String module) {
            AppModuleListener listener = listeners.get(module);
            if (listener != null) {
                listener.onModuleClicked(module);
            }
        }

        @Override
        public void onModuleClosed(String module, boolean userRequested) {
            AppModuleListener listener = listeners.get(module);
            if (listener != null) {
                listener.onModuleClosed(module, userRequested);
            }
        }

        @Override
        public void onModuleLoaded(String module) {
            AppModuleListener listener = listeners.get(module);
            if (listener != null) {
                listener.onModuleLoaded(module);
            }
        }

        @Override
        public void onModuleFailed(String module, String error, boolean wasCache) {
            AppModuleListener listener = listeners.get(module);
            if (listener != null) {
                listener.onModuleFailed(module, error, wasCache);
            }
        }
    };

    public static void initialize(Context context, String appName) {
        if (started) {
            return;
        }
        started = true;
        // Set before the session starts, so events raised during startSession reach the
        // dispatcher.
        AppTracker.setModuleListener(dispatcher);
        AppTracker.startSession(context, appName);
    }

    /** Replaces any listener already registered for the module. */
    public static void registerListener(String module, AppModuleListener listener) {
        // One listener per module, so registering again replaces the earlier one.
        listeners.put(module, listener);
    }

    public static void unregisterListener(String module) {
        // Events for this module are dropped from now on.
        listeners.remove(module);
    }
}
