package com.mirero.cookingcrush;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import ads.banner.AdLoader;
import ads.banner.AdMediator;
import impl.api.mediation.MediationWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The host's part of a run under Robolectric. */
public class Host {

    /**
     * A new process, as far as the mediation goes: Robolectric gives each test a new application
     * but keeps static state, so the wrappers, mediators and WorkManager of an earlier test go.
     */
    public static void fresh() throws Exception {
        ((Map<?, ?>) field(MediationWrapper.class, "wrappers").get(null)).clear();
        // Clearing the static context and application makes the next wrapper bind to this test's
        // application.
        field(MediationWrapper.class, "context").set(null, null);
        field(MediationWrapper.class, "application").set(null, null);
        ((Map<?, ?>) field(AdMediator.class, "mediators").get(null)).clear();
        // WorkManager keeps its default instance in a static field. Clearing it lets the next
        // start build one on the new application.
        field(WorkManagerImpl.class, "sDefaultInstance").set(null, null);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on that class. A renamed field throws
        // NoSuchFieldException here.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static boolean logged(String message) {
        // Matches a substring of any message, under any tag, logged since the log was last
        // cleared.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(message));
    }

    /** Records the callbacks a wrapper or a mediator makes, by name. */
    public static class Recorder implements AdLoader.Listener, MediationWrapper.MediationListener {
        /**
         * Only callback names are kept; error messages are dropped.
         */
        public final List<String> events = new ArrayList<>();

        @Override public void onFailure(String s) { events.add("onFailure"); }
        @Override public void onCancel() { events.add("onCancel"); }
        @Override public void onExpired() { events.add("onExpired"); }
        @Override public void onAdClosed() { events.add("onAdClosed"); }
        @Override public void onRewarded(Object reward) { events.add("onRewarded"); }
        @Override public void onShown() { events.add("onShown"); }
        @Override public void onLoaded() { events.add("onLoaded"); }
        @Override public void onError(String error) { events.add("onError"); }
        @Override public void onTimeout() { events.add("onTimeout"); }
        @Override public void onReload() { events.add("onReload"); }
    }

    /**
     * Puts the device on or off a validated network, which both MediationWrapper.isNetworked and
     * WorkManager's CONNECTED constraint look for.
     */
    public static void online(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh capabilities object with nothing added means offline. Online adds both INTERNET
        // and VALIDATED.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // Only the active network's capabilities are replaced.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }
}
