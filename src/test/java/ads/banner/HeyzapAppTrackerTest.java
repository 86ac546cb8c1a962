/*
 * Robolectric tests that drive the Heyzap interstitial, Heyzap banner and AppTracker interstitial
 * through load and show, and check the ordered callback words on a RecordingCallback and the
 * analytics lines logged. setUp clears both initializers' started flags, runs Cmain.main with the
 * application and GameActivity, and then builds a resumed GameActivity. BannerContextProvider
 * hands that activity back as the context until it is destroyed. Each test calls load, idles the
 * main looper so the posted callbacks fire, and then calls show and idles again. An empty
 * publisher or session id drives the error path.
 */
package ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.expirement.jar.Cmain;

@RunWith(RobolectricTestRunner.class)
public class HeyzapAppTrackerTest {
    /**
     * An empty activity type that is handed to Cmain.main and built by Robolectric; the first test
     * shows that its resumed instance is what BannerContextProvider returns.
     */
    public static class GameActivity extends Activity {
    }

    private Application app;
    private ActivityController<GameActivity> controller;
    /**
     * JUnit makes a new test instance for each test method, so the recorded event list starts
     * empty in every test.
     */
    private final RecordingCallback cb = new RecordingCallback();

    @Before
    public void setUp() {
        // Each test starts the SDKs afresh, with the id it passes.
        HeyzapSdkInitializer.started = false;
        // Both flags are static, so without this reset a start from an earlier test would carry
        // over and the empty-id error tests would not fail as expected.
        AppTrackerInitializer.started = false;
        app = RuntimeEnvironment.getApplication();
        // Runs before buildActivity, so the activity used by the tests is created and resumed
        // after whatever Cmain.main sets up.
        Cmain.main(app, GameActivity.class);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
    }

    @Test
    public void cmainKeepsResumedActivityUntilDestroyed() {
        assertSame(controller.get(), BannerContextProvider.createActivityContext(app));
        // Once the activity is destroyed, the provider returns null instead of the stale instance.
        controller.pause().stop().destroy();
        assertNull(BannerContextProvider.createActivityContext(app));
    }

    @Test
    public void heyzapInterstitialLoadsAndShowsOnKeptActivity() {
        HeyzapInterstitial ad = new HeyzapInterstitial(app, "publisher", 1000, 1000);
        ad.load(cb);
        // Runs every task posted to the main looper so far, so callbacks queued by load have fired
        // before the assertions check them.
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isLoaded());
        ad.show(cb);
        ShadowLooper.idleMainLooper();
        // The list still holds "loaded" from load, followed by "opened" and "closed" from the
        // single show.
        assertEquals(Arrays.asList("loaded", "opened", "closed"), cb.events);
    }

    @Test
    public void heyzapInterstitialFetchFailsWhenNotStarted() {
        // With an empty publisher id the SDK counts as not started, and the analytics name joins
        // the class name, "_error_" and the message with underscores, e.g. "sdk not started"
        // becomes HeyzapInterstitial_error_sdk_not_started.
        HeyzapInterstitial ad = new HeyzapInterstitial(app, "", 1000, 1000);
        ad.load(cb);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("error: sdk not started"), cb.events);
        assertTrue(RecordingCallback.analytics().contains("event HeyzapInterstitial_error_sdk_not_started"));
    }

    @Test
    public void heyzapBannerLoadsTakesStandardSizeAndShows() {
        Activity activity = controller.get();
        HeyzapBannerAd ad = new HeyzapBannerAd(app, "publisher", 1000, 1000);
        ad.load(cb);
        // addBanner runs before the looper is idled, straight after load; both land before the
        // checks.
        ad.addBanner(activity, 8);
        ShadowLooper.idleMainLooper();
        float density = activity.getResources().getDisplayMetrics().density;
        assertTrue(ad.isAdded());
        // The banner takes a standard 50-unit height scaled by screen density, e.g. density 2.0
        // gives 100 pixels and 1.5 gives 75.
        assertEquals(Math.round(50 * density), ad.getHeight(activity));
        ad.show(activity, cb);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded", "opened"), cb.events);

        // A recreated activity gets the banner, out of the old activity's overlay
        Activity recreated = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Adding to a second activity moves the container into that activity's content view, and
        // the banner view stays inside the container.
        ad.addBanner(recreated, 8);
        assertSame(recreated.findViewById(android.R.id.content), ad.container.getParent());
        assertSame(ad.container, ad.bannerView.getParent());
    }

    @Test
    public void heyzapBannerErrorReportsCodeAndMessage() {
        HeyzapBannerAd ad = new HeyzapBannerAd(app, "", 1000, 1000);
        ad.load(cb);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("error: Heyzap was not started"), cb.events);
        // The callback gets the message text, while analytics gets a numeric code (1) in place of
        // it.
        assertTrue(RecordingCallback.analytics().contains("event HeyzapBannerAd_error_1"));
    }

    @Test
    public void appTrackerCachesShowsAndIgnoresOtherModules() {
        List<String> other = new ArrayList<>();
        AppTrackerInterstitial ad = new AppTrackerInterstitial(app, "Game", "id", 1000, 1000);
        // A listener for another module, "video", checks that callbacks are routed by module name.
        AppTrackerInitializer.registerListener("video", new AppModuleListener() {
            @Override public void onModuleCached(String module) { other.add("cached " + module); }
            @Override public void onModuleClicked(String module) { }
            @Override public void onModuleClosed(String module, boolean userRequested) { }
            @Override public void onModuleLoaded(String module) { }
            @Override public void onModuleFailed(String module, String error, boolean wasCache) { }
        });
        ad.load(cb);
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isLoaded());
        // Loading the interstitial's own module must not reach the "video" listener.
        assertEquals(new ArrayList<String>(), other);
        // Only caching "video" itself produces the "cached video" entry checked after show.
        AppTracker.loadModuleToCache(app, "video");
        ad.show(cb);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("cached video"), other);
        assertEquals(Arrays.asList("loaded", "opened", "closed"), cb.events);
        // Registration lives in static AppTrackerInitializer state, so it is removed to keep it
        // out of later tests.
        AppTrackerInitializer.unregisterListener("video");
    }

    @Test
    public void appTrackerFailsToCacheWithoutSession() {
        // An empty second argument leaves no session, so caching fails with that message and
        // analytics records it as "no_session".
        AppTrackerInterstitial ad = new AppTrackerInterstitial(app, "", "id", 1000, 1000);
        ad.load(cb);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("error: Ad failed to cache - no session"), cb.events);
        assertTrue(RecordingCallback.analytics().contains("event AppTrackerInterstitial_error_no_session"));
    }
}
