/*
 * Robolectric tests of the InMobi interstitial and banner and the IronSource interstitial, each
 * loaded, shown and checked through the ordered words on a RecordingCallback. Callbacks arrive
 * through the main looper, so every load and show is followed by an idle before assertions.
 * Placement "0" drives the InMobi error path for both ad types, and an empty app key drives the
 * IronSource refusal.
 */
package ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InMobiIronSourceTest {
    /**
     * Each test gets its own instance, but the application comes from RuntimeEnvironment, the same
     * one the activities are built in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void inMobiInterstitialLoadsAndShowsWithRewardBeforeClose() {
        InMobiInterstitial2 ad = new InMobiInterstitial2(app, "account", "1001", 30000, 60000);
        RecordingCallback cb = new RecordingCallback();

        ad.load(cb);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded"), cb.events);
        assertTrue(ad.isLoaded());

        ad.show(cb);
        ShadowLooper.idleMainLooper();
        // The reward is reported after "opened" and before "closed".
        assertEquals(Arrays.asList("loaded", "opened", "rewarded", "closed"), cb.events);
        // Showing uses up the ad, so it has to be loaded again before a second show.
        assertFalse(ad.isLoaded());
    }

    @Test
    public void inMobiBannerLoadsAndShowsOnActivity() {
        InMobiBannerAd ad = new InMobiBannerAd(app, "account", "2002", 30000, 60000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingCallback cb = new RecordingCallback();

        ad.load(cb);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded"), cb.events);
        assertTrue(ad.isLoaded());

        // The banner is attached after loading and before show; show then reports "opened" and
        // isAdded turns true.
        ad.addBanner(activity, 1);
        ad.show(activity, cb);
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isAdded());
        assertEquals(Arrays.asList("loaded", "opened"), cb.events);

        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        // Re-adding to a recreated activity moves the container under the new content view and
        // keeps the banner view inside it.
        ad.addBanner(recreated, 1);
        assertSame(recreated.findViewById(android.R.id.content), ad.container.getParent());
        assertSame(ad.container, ad.bannerView.getParent());
    }

    @Test
    public void inMobiInvalidPlacementReportsStatusToCallbackAndAnalytics() {
        // Placement "0" makes both ad types fail with status INVALID_PLACEMENT.
        InMobiInterstitial2 inter = new InMobiInterstitial2(app, "account", "0", 30000, 60000);
        InMobiBannerAd banner = new InMobiBannerAd(app, "account", "0", 30000, 60000);
        RecordingCallback interCb = new RecordingCallback();
        RecordingCallback bannerCb = new RecordingCallback();

        inter.load(interCb);
        banner.load(bannerCb);
        ShadowLooper.idleMainLooper();

        assertEquals(1, interCb.events.size());
        // Only the prefix and the status suffix are fixed; the text between them is not checked
        // beyond matching the banner's.
        assertTrue(interCb.events.get(0), interCb.events.get(0).startsWith("error: ") && interCb.events.get(0).endsWith(" INVALID_PLACEMENT"));
        assertEquals(interCb.events, bannerCb.events);
        // After a failure neither ad is left loading or loaded, so a new load is not blocked.
        assertFalse(inter.isLoading() || inter.isLoaded() || banner.isLoading() || banner.isLoaded());
        // The analytics name is the class name, "_error_" and the status, for each ad type.
        assertTrue(RecordingCallback.analytics().contains("event InMobiInterstitial2_error_INVALID_PLACEMENT"));
        assertTrue(RecordingCallback.analytics().contains("event InMobiBannerAd_error_INVALID_PLACEMENT"));
    }

    // IronSource starts once per JVM, so the refusal before init and the load after it are one test.
    @Test
    public void ironSourceRefusesLoadBeforeInitThenLoadsAndShows() {
        RecordingCallback cb = new RecordingCallback();
        // An empty key leaves IronSource uninitialized, so load is refused and the ad stays idle.
        IronSourceInterstitial noKey = new IronSourceInterstitial(app, "", "inter", 30000, 60000);
        noKey.load(cb);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("error: IronSource not init"), cb.events);
        assertFalse(noKey.isLoading() || noKey.isLoaded());

        // The same callback is reused, so it is cleared to check only the second ad's events.
        cb.events.clear();
        IronSourceInterstitial ad = new IronSourceInterstitial(app, "appKey", "inter", 30000, 60000);
        ad.load(cb);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded"), cb.events);
        assertTrue(ad.isLoaded());

        ad.show(cb);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded", "opened", "closed"), cb.events);
        // As with InMobi, the shown ad is no longer loaded.
        assertFalse(ad.isLoaded());
    }
}
