/*
 * Robolectric tests that launch UnityPlayerActivity and call the methods the Unity side uses: ad
 * fetch and show, banner geometry, event logging and lifecycle and input forwarding. Before each
 * test Host clears static mediation and WorkManager state and puts the device online. launch
 * optionally stores a config before the activity is built, then idles the main looper. Effects are
 * read from the UnityPlayer log tag, the general log, toasts, the ad view in the window and the
 * names the callback runnables add to ran. Most calls are followed by idle so posted and delayed
 * work runs first.
 */
package com.mirero.cookingcrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import impl.api.mediation.MediationWrapper;
import impl.api.mediation.MediationWrapper.CATEGORY;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The game's calls, each made on the activity as the Unity scripts make it. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * A config with only a banner section, so the INTER and REWARD categories are absent and their
     * calls hit the missing-config path.
     */
    private static final String BANNER_ONLY = "{\"banner\": true, \"bannerjson\": {\"items\": [{\"type\": \"admob\", \"id\": \"unit\", \"timeout\": 30000, \"cacheTime\": 3600000}]}}";

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;
    /**
     * Names added by the Runnables handed to the activity as callbacks, in the order they ran.
     */
    private final List<String> ran = new ArrayList<>();

    @Before
    public void online() throws Exception {
        // Robolectric keeps static fields between tests, so wrappers and mediators from an earlier
        // test would otherwise still be present.
        Host.fresh();
        Host.online(true);
    }

    /** Starts the game, with a stored config when one is given (as a fetched one would be). */
    private void launch(String storedConfig) {
        // Written before the activity is built, so start picks up this config; with null the
        // bundled raw category config is used, as the first test checks.
        if (storedConfig != null) {
            MediationWrapper.writeConfig(RuntimeEnvironment.getApplication(), storedConfig);
        }
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due by then, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Runnable record(String name) {
        return () -> ran.add(name);
    }

    private static List<String> unityLog() {
        // Keeps only the first word of each message, so entries compare by call name, e.g.
        // "injectEvent".
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg.split(" ")[0]).collect(Collectors.toList());
    }

    private View banner() {
        // Null when no PublisherAdView is anywhere under the decor view, which is the case before
        // any banner is added.
        return find(activity.getWindow().getDecorView(), PublisherAdView.class);
    }

    /**
     * Depth-first search that returns the first view of the type, checking a parent before its
     * children.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startLoadsBundledConfigMakesWrappersSchedulesFetchAndLogs() throws Exception {
        launch(null);

        // With the bundled config, a wrapper exists for every category.
        for (CATEGORY category : CATEGORY.values()) {
            assertTrue(category.name(), MediationWrapper.containsWrapper(category));
        }
        assertEquals(MediationWrapper.readRawText(activity, R.raw.category), MediationWrapper.readConfig(activity));
        // The config fetch is scheduled under the "remoteconfig" tag but has not run yet.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance().getWorkInfosByTag("remoteconfig").get().get(0).getState());
        // Start logs the "event start" analytics line exactly twice.
        assertEquals(2, ShadowLog.getLogsForTag("AppEventsLogger").stream().filter(log -> log.msg.equals("event start")).count());
        assertTrue(Host.logged("event local_5_19_11_15_11_56"));
        assertTrue(Host.logged("push id "));
    }

    @Test
    public void lifecycleAndInputReachUnity() {
        launch(null);
        activity.onWindowFocusChanged(true);
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // Three memory calls give only two lowMemory entries in the expected log, so one of them
        // is not forwarded.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        long now = SystemClock.uptimeMillis();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
        // This constructor builds an ACTION_MULTIPLE event carrying the characters, which the
        // UnityPlayer log is checked for below.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0)));
        controller.pause().stop().destroy();

        // The five input calls each give one injectEvent entry, and destroy ends with quit.
        assertEquals(Arrays.asList("created", "start", "resume", "windowFocusChanged", "lowMemory", "lowMemory", "configurationChanged",
                "injectEvent", "injectEvent", "injectEvent", "injectEvent", "injectEvent", "pause", "stop", "quit"), unityLog());
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").stream().anyMatch(log -> log.msg.contains("ACTION_MULTIPLE")));
    }

    @Test
    public void interstitialUnderCacheStrategyShowsFromCacheAndRefills() {
        launch(null);
        // Under the cache strategy the interstitial is not ready after launch's idle, but it is
        // after one more 100 ms.
        assertFalse(activity.isInterReady());
        idle();
        assertTrue(activity.isInterReady());

        activity.ShowInterstitial(record("closed"));
        idle();
        assertTrue(Host.logged("Close Ad"));
        // No fetch call follows the close, yet it is ready again.
        assertTrue("the mediator fills its cache again by itself", activity.isInterReady());

        // Cleared so the next check sees only what fetchShowInter logs.
        ShadowLog.clear();
        activity.fetchShowInter();
        idle();
        assertTrue(Host.logged("INTER display = true"));
    }

    @Test
    public void interstitialUnderWaterfallLoadsOnRequest() {
        // Swapping the strategy string in the bundled config switches the interstitial to plain
        // waterfall, which loads only when asked.
        launch(MediationWrapper.readRawText(RuntimeEnvironment.getApplication(), R.raw.category).replace("\"WATERFALL_CACHE\"", "\"WATERFALL\""));
        activity.fetchShowInter();
        idle();
        assertTrue(Host.logged("display = true WATERFALL"));

        activity.fetchInter();
        idle();
        assertTrue(activity.isInterReady());
        activity.ShowInterstitial(record("closed"));
        idle();
        // The close callback runs exactly once.
        assertEquals(Arrays.asList("closed"), ran);
    }

    @Test
    public void rewardRunsRewardedThenClosed() {
        launch(null);
        activity.fetchReward();
        idle();
        assertTrue(activity.isRewardReady());

        activity.ShowReward(record("closed"), record("rewarded"));
        idle();
        // The reward runnable runs before the close runnable.
        assertEquals(Arrays.asList("rewarded", "closed"), ran);

        ShadowLog.clear();
        activity.fetchShowReward();
        idle();
        assertTrue(Host.logged("display = true"));
    }

    @Test
    public void bannerLoadsShowsAndHides() {
        launch(null);
        activity.fetchBannerAndShow();
        idle();
        // After loading, the banner is absent or invisible until ShowBanner; its size reads 320 by
        // 50.
        assertEquals("loaded, not shown before ShowBanner", View.INVISIBLE, banner() == null ? View.INVISIBLE : banner().getVisibility());
        assertEquals(320, activity.getBannerWidth());
        assertEquals(50, activity.getBannerHeight());

        activity.ShowBanner(record("shown"), 1);
        idle();
        assertEquals(Arrays.asList("shown"), ran);
        assertEquals(View.VISIBLE, banner().getVisibility());

        activity.HideBanner();
        idle();
        assertEquals(View.INVISIBLE, banner().getVisibility());
    }

    @Test
    public void loadingBannerLoadsShowsAndHides() {
        launch(null);
        activity.ShowLoadingBanner(record("shown"), 8);
        idle();
        assertEquals(Arrays.asList("shown"), ran);
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(320, activity.getLoadingBannerWidth());
        // The loading banner is a separate ad, so the regular banner's width stays 0.
        assertEquals(0, activity.getBannerWidth());

        activity.HideLoadingBanner();
        idle();
        assertEquals(View.INVISIBLE, banner().getVisibility());
    }

    @Test
    public void bannerGeometryScalesToUnityScreen() {
        launch(null);
        activity.ShowLoadingBanner(record("shown"), 6);
        idle();
        DisplayMetrics screen = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
        int screenWidth = screen.widthPixels;
        int screenHeight = screen.heightPixels;
        // The shown loading banner sits below the top, while the regular banner, never shown,
        // reports 0.
        int y = activity.getBannerY("loading_ad");
        assertTrue(y > 0);
        assertEquals(0, activity.getBannerY("banner"));

        // Positions and sizes scale by the Unity size over the screen size; with a 480-pixel-wide
        // screen the scale is 4, so x = 80 with the last argument 1 gives 1920 - 320 = 1600.
        assertEquals(1920 - activity.getBannerX("loading_ad") * 1920f / screenWidth, activity.getBannerXOfUnity("loading_ad", 1920, 1080, 1), 0.01);
        assertEquals(320 * 1920f / screenWidth, activity.getBannerWidth("loading_ad", 1920, 1080, 0), 0.01);
        assertEquals(50 * 1080f / screenHeight, activity.getBannerHeight("loading_ad", 1920, 1080, 0), 0.01);
        // Y flips from a top origin to a bottom one: Unity height minus the scaled y minus the
        // scaled height; with the last argument 4, a further 540 (half of 1080) is subtracted.
        assertEquals(1080 - y * 1080f / screenHeight - 50 * 1080f / screenHeight, activity.getBannerYOfUnity("loading_ad", 1920, 1080, 3), 0.01);
        assertEquals(1080 - y * 1080f / screenHeight - 540 - 50 * 1080f / screenHeight, activity.getBannerYOfUnity("loading_ad", 1920, 1080, 4), 0.01);
    }

    @Test
    public void logEventSendsScreenAndType() {
        launch(null);
        activity.LogEvent("menu", "click");
        // The analytics name joins screen and type with an underscore.
        assertTrue(Host.logged("event menu_click"));
    }

    @Test
    public void offlineLoadReportsNoInternetAndALaterCallRetries() {
        launch(MediationWrapper.readRawText(RuntimeEnvironment.getApplication(), R.raw.category).replace("\"WATERFALL_CACHE\"", "\"WATERFALL\""));
        // Offline, a load logs "No Internet!" and stays unready; going back online lets the next
        // fetch succeed.
        Host.online(false);
        activity.fetchInter();
        idle();
        assertTrue(Host.logged("No Internet!"));
        assertFalse(activity.isInterReady());

        Host.online(true);
        activity.fetchInter();
        idle();
        assertTrue(activity.isInterReady());
    }

    @Test
    public void categoryMissingFromConfigToastsOrGivesZero() {
        launch(BANNER_ONLY);
        assertFalse(MediationWrapper.containsWrapper(CATEGORY.INTER));

        // Calls for a missing category show a toast naming it instead of loading.
        activity.fetchShowInter();
        assertEquals("No Inter config", ShadowToast.getTextOfLatestToast());
        // Null callbacks are accepted here because the missing config stops the call first.
        activity.ShowReward(null, null);
        assertEquals("No REWARD config", ShadowToast.getTextOfLatestToast());
        activity.ShowLoadingBanner(0);
        assertEquals("No BANNER config", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isRewardReady());
        // Getters for a missing category return 0 instead of failing.
        assertEquals(0, activity.getLoadingBannerHeight());
        assertEquals(0, activity.getBannerX("loading_ad"));
    }
}
