package com.apptracker.android.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.apptracker.android.listener.AppModuleListener;

/**
 * Stand-in for the AppTracker SDK's static AppTracker, which can't be had here: a session runs
 * once started with an app name; module loads answer later on the main thread to the one module
 * listener, filling only while a session runs and failing with a reason otherwise. loadModule
 * shows the module, reported as loaded and then closed at once.
 */
public class AppTracker {
    private static boolean sessionStarted;
    private static AppModuleListener moduleListener;

    public static void startSession(Context context, String appName) {
        sessionStarted = appName != null && !appName.isEmpty();
    }

    public static void setModuleListener(AppModuleListener listener) {
        moduleListener = listener;
    }

    public static void loadModuleToCache(Context context, final String module) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (moduleListener == null) {
                return;
            }
            if (sessionStarted) {
                moduleListener.onModuleCached(module);
            } else {
                moduleListener.onModuleFailed(module, "no session", true);
            }
        });
    }

    public static void loadModule(Context context, final String module) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (moduleListener == null) {
                return;
            }
            if (sessionStarted) {
                moduleListener.onModuleLoaded(module);
                moduleListener.onModuleClosed(module, true);
            } else {
                moduleListener.onModuleFailed(module, "no session", false);
            }
        });
    }

    /** No module is kept between calls here, so there is nothing to release. */
    public static void destroyModule() {
    }
}
