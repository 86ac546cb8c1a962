package com.apptracker.android.listener;

/**
 * Stand-in for the AppTracker SDK's AppModuleListener, which can't be had here: the events of a
 * module, each naming the module it is about.
 */
public interface AppModuleListener {
    void onModuleCached(String module);

    void onModuleClicked(String module);

    void onModuleClosed(String module, boolean userRequested);

    void onModuleLoaded(String module);

    void onModuleFailed(String module, String error, boolean wasCache);
}
