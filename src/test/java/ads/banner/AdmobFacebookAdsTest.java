/*
 * Drives the AdMob and Facebook ad classes directly, with no mediator, through load, show, banner
 * placement and error paths. Ads report through the main looper, so each check on callback events
 * follows idleMainLooper. RecordingCallback collects callback events as strings in arrival order
 * and also gives the analytics events that were sent, so a test can compare whole histories. setUp
 * gives each test a fresh resumed activity to show on and to place banners in.
 */
package ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.expirement.R;
import com.squareup.okhttp.Ment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Robolectric gives real Android views and a main looper that runs posted work only when the test
 * idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobFacebookAdsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One callback per test instance; its event list only grows, so later assertions repeat the
     * earlier events.
     */
    private final RecordingCallback callback = new RecordingCallback();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its content view exists
        // for addBanner.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void admobInterstitialLoadsAndShowsOpenedThenClosed() {
        AdmobInterstitial ad = new AdmobInterstitial(app, "ca-app-pub-1/2", 0, 0);
        ad.load(callback);
        // Until the looper is idled the load result has not been delivered and the event list is
        // still empty.
        idleMainLooper();
        assertEquals(List.of("loaded"), callback.events);
        assertTrue(ad.isLoaded());

        ad.show(activity, callback);
        // show marks the ad used before any callback runs, so isLoaded is already false here.
        assertFalse(ad.isLoaded());
        idleMainLooper();
        assertEquals(List.of("loaded", "opened", "closed"), callback.events);
    }

    @Test
    public void admobInterstitialErrors() {
        // Without an id the load is refused and no request is sent
        AdmobInterstitial ad = new AdmobInterstitial(app, "", 0, 0);
        // An empty id fails Ment.checkLoad, so this load(callback) is refused with an error and no
        // request.
        ad.load(callback);
        idleMainLooper();
        assertEquals(List.of("error: ad id not valid"), callback.events);
        assertFalse(ad.isLoading());

        // A request the SDK fails reaches the callback, and analytics under each class's name
        for (AdmobInterstitial sent : List.of(ad, new AtaInterstitial(app, "", 0, 0), new MgInterstitial(app, "", 0, 0))) {
            RecordingCallback sdkCallback = new RecordingCallback();
            sent.setAdListeners(sdkCallback);
            // The no-argument load reports to the listener set just above and, unlike the refused
            // load(callback), reaches the SDK, which fails the empty id with code 1.
            sent.load();
            idleMainLooper();
            assertEquals(List.of("error: Error code 1"), sdkCallback.events);
            assertFalse(sent.isLoading());
        }
        // Each class logs under its own prefix with the error code appended, in the order the loop
        // ran.
        assertEquals(List.of("event AobInter_error_1", "event AtaInter_error_1", "event MgInter_error_1"), RecordingCallback.analytics());
    }

    @Test
    public void facebookInterstitialLoadsAndShowsOpenedThenClosed() {
        FacebookInterstitial ad = new FacebookInterstitial(app, "1234_5678", 0, 0);
        ad.load(callback);
        idleMainLooper();
        assertEquals(List.of("loaded"), callback.events);
        assertTrue(ad.isLoaded());
        assertFalse(ad.isLoading());

        // The Facebook interstitial shows without being given an activity.
        ad.show(callback);
        assertFalse(ad.isLoaded());
        idleMainLooper();
        assertEquals(List.of("loaded", "opened", "closed"), callback.events);
    }

    @Test
    public void facebookInterstitialErrors() {
        FacebookInterstitial ad = new FacebookInterstitial(app, "", 0, 0);
        ad.load(callback);
        idleMainLooper();
        assertEquals(List.of("error: ad id not valid"), callback.events);
        assertFalse(ad.isLoading());

        RecordingCallback sdkCallback = new RecordingCallback();
        ad.setAdListeners(sdkCallback);
        ad.load();
        idleMainLooper();
        // Here the refusal comes back as a no-fill, which analytics logs as code 1001.
        assertEquals(List.of("error: No fill: no placement id"), sdkCallback.events);
        assertFalse(ad.isLoading());
        assertEquals(List.of("event FookInter_error_1001"), RecordingCallback.analytics());
    }

    @Test
    public void adMobBannerLoadsIsPlacedByLocationCodeAndShows() {
        AdMobBannerAd ad = new AdMobBannerAd(app, "ca-app-pub-1/3", 0, 0);
        ad.load(callback);
        idleMainLooper();
        assertEquals(List.of("loaded"), callback.events);
        assertTrue(ad.isLoaded());

        // As the rules checked below show, code 1 places the banner at the top, centred
        // horizontally.
        ad.addBanner(activity, 1);
        View banner = ad.publisherAdView;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
        // The banner view sits in containerLayout, which is added to the activity's content view.
        assertSame(activity.findViewById(android.R.id.content), ad.containerLayout.getParent());
        // A placed banner stays invisible until show is called.
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // A second call moves the same view to the bottom-right corner
        ad.addBanner(activity, 8);
        params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertSame(ad.containerLayout, banner.getParent());

        // show makes the banner visible; a banner reports opened but never closed here.
        ad.show(activity, callback);
        idleMainLooper();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(List.of("loaded", "opened"), callback.events);

        // A recreated activity gets the banner, out of the old activity's container
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        // Placing on a new activity moves the same containerLayout under that activity's content
        // view.
        ad.addBanner(recreated, 8);
        assertSame(recreated.findViewById(android.R.id.content), ad.containerLayout.getParent());
        assertSame(ad.containerLayout, banner.getParent());
    }

    @Test
    public void adMobBannerErrorReachesCallbackAndAnalytics() {
        // DefaultBannerAd is AdMobBannerAd under its own name
        DefaultBannerAd ad = new DefaultBannerAd(app, "", 0, 0);
        ad.load(callback);
        idleMainLooper();
        assertEquals(List.of("error: Error code = 1"), callback.events);
        assertFalse(ad.isLoading());
        assertEquals(List.of("event DefaultBannerAd_error_1"), RecordingCallback.analytics());
    }

    @Test
    public void facebookBannerBindsTheLoadedAdIntoThePlacedLayout() {
        // The checks below expect the bound title and call-to-action text to contain this
        // placement id.
        String placementId = "1234_5678";
        FacebookBannerAd ad = new FacebookBannerAd(app, placementId, 0, 0);
        ad.load(callback);
        idleMainLooper();
        assertEquals(List.of("loaded"), callback.events);

        ad.addBanner(activity, 0);
        // addBanner inflates the native layout into the activity, so its views can be found by id.
        TextView title = activity.findViewById(R.id.native_ad_title);
        Button callToAction = activity.findViewById(R.id.native_ad_call_to_action);
        TextView sponsored = activity.findViewById(R.id.native_ad_sponsored_label);
        assertTrue(title.getText().toString().contains(placementId));
        assertTrue(callToAction.getText().toString().contains(placementId));
        assertEquals(View.VISIBLE, callToAction.getVisibility());
        assertEquals("Sponsored", sponsored.getText().toString());
        assertTrue(ad.isAdded());

        ad.show(callback);
        idleMainLooper();
        // A click on the call-to-action button reaches the callback given to show as clicked.
        callToAction.performClick();
        assertEquals(List.of("loaded", "opened", "clicked"), callback.events);

        // A recreated activity gets the bound banner
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        ad.addBanner(recreated, 0);
        callToAction = recreated.findViewById(R.id.native_ad_call_to_action);
        assertTrue(callToAction.getText().toString().contains(placementId));

        // Shown without a callback, the ad's events reach nobody and don't throw
        ad.show((Ment.AdRewardCallback) null);
        idleMainLooper();
        callToAction.performClick();
        // The list is unchanged: the second click, with no callback, recorded nothing.
        assertEquals(List.of("loaded", "opened", "clicked"), callback.events);
    }

    @Test
    public void facebookBannerErrorReachesCallbackAndAnalytics() {
        FacebookBannerAd ad = new FacebookBannerAd(app, "", 0, 0);
        ad.load(callback);
        idleMainLooper();
        // The banner refuses an empty placement id with the same no-fill message as the
        // interstitial.
        assertEquals(List.of("error: No fill: no placement id"), callback.events);
        assertFalse(ad.isLoading());
        assertEquals(List.of("event FacebookBannerAd_error_1001"), RecordingCallback.analytics());
    }
}
