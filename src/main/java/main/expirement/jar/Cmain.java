package main.expirement.jar;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the resumed instance of the app's activity class, held weakly and dropped when that
 * activity is destroyed, so ad SDKs needing an Activity can be given one.
 */
public class Cmain {
    private static Application registeredOn;
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    /** Registers the lifecycle callbacks once per application; later calls change nothing. */
    public static void main(Application app, final Class<? extends Activity> activityClass) {
        // Only a different Application registers again; repeated calls with the same one add no
        // second set of callbacks.
        if (registeredOn == app) {
            return;
        }
        registeredOn = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                // Only instances of activityClass are tracked; other activities leave the
                // reference as it is.
                if (activityClass.isInstance(a)) {
                    activity = new WeakReference<>(a);
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Cleared only when the destroyed activity is the tracked one. Destroying an older
                // instance after a newer one resumed keeps the newer one.
                if (activity.get() == a) {
                    activity.clear();
                }
            }
        });
    }

    public static Activity getActivity() {
        // Null once the tracked activity is destroyed or collected.
        return activity.get();
    }
}
