/*
 * Tests MediationWrapper's waterfall, how it reports failure and retries, and how its cache
 * refills, then tests AdMediator for each banner and interstitial network type. Each test starts
 * from a fresh Host that is online, launches UnityPlayerActivity and drains the main looper. Ad
 * network answers arrive as main-thread posts, so the tests call idle after each fetch or show to
 * let them run. Configs are built as JSON strings and parsed by Gson into ConfigJson. Results are
 * checked through the event names a Host.Recorder collects and through log messages.
 */
package impl.api.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.banner.AdMediator;
import ads.banner.Strategy;

import com.google.gson.Gson;
import com.mirero.cookingcrush.Host;
import com.mirero.cookingcrush.UnityPlayerActivity;

import constants.api.mediation.ConfigJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

/** The waterfall and the cache, through MediationWrapper and AdMediator. */
@RunWith(RobolectricTestRunner.class)
public class MediationWrapperTest {
    private UnityPlayerActivity activity;
    private final Host.Recorder recorder = new Host.Recorder();

    @Before
    public void launch() throws Exception {
        Host.fresh();
        Host.online(true);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Runs whatever the activity start posted, so each test begins with nothing pending.
        idle(0);
    }

    private static void idle(long millis) {
        // The main looper is paused in these tests, so this advances its clock by millis and runs
        // the posts due by then; 0 runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ConfigJson items(String... items) {
        // Joins the item strings into one items array; with no items the array is empty.
        return new Gson().fromJson("{\"items\": [" + String.join(",", items) + "]}", ConfigJson.class);
    }

    private static String item(String type, String id, long timeout, long cacheTime) {
        return "{\"type\": \"" + type + "\", \"id\": \"" + id + "\", \"appId\": \"app\", \"timeout\": " + timeout + ", \"cacheTime\": " + cacheTime + "}";
    }

    private static long logCount(String message) {
        // Counts log entries, not occurrences, so a message logged twice gives 2.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(message)).count();
    }

    @Test
    public void waterfallShowsTheFirstNetworkThatFillsAfterEarlierOnesErrThrowOrTimeOut() {
        // The first three entries are made to fail in different ways: an empty admob id, a
        // non-numeric inmobi id and a facebook timeout of 0; ata, last, must be the one that
        // fills.
        MediationWrapper wrapper = new MediationWrapper(MediationWrapper.CATEGORY.INTER, items(
                item("admob", "", 30000, 60000),
                item("inmobi", "not a placement", 30000, 60000),
                item("facebook", "placement", 0, 60000),
                item("ata", "unit", 30000, 60000)), Strategy.Mode.WATERFALL);

        wrapper.fetchAndShow(activity, 60000, recorder);
        idle(0);

        assertTrue(Host.logged("AobInter ad id not valid"));
        assertTrue(Host.logged("NumberFormatException"));
        assertTrue(Host.logged("INTER facebook timeout"));
        assertTrue(Host.logged("INTER AtaInter loaded"));
        assertTrue(Host.logged("display = true"));
        // After the ad is shown and closed, the wrapper loads again, which gives the second
        // onLoaded.
        assertEquals("shown and closed, then loaded again", Arrays.asList("onLoaded", "onReload", "onLoaded"), recorder.events);
    }

    @Test
    public void waterfallWhereEveryNetworkFailsReportsTheErrorAndTheNextCallTriesAgain() {
        // mg with an empty id is the only entry, so the whole waterfall fails.
        MediationWrapper wrapper = new MediationWrapper(MediationWrapper.CATEGORY.REWARD, items(item("mg", "", 30000, 60000)), Strategy.Mode.WATERFALL);

        wrapper.fetch(activity.getApplication(), 60000, recorder);
        idle(0);
        // After the failure the wrapper is back in INIT, which lets the second fetch run rather
        // than be ignored, giving two onError events.
        assertEquals(MediationWrapper.State.INIT, wrapper.state);
        wrapper.fetch(activity.getApplication(), 60000, recorder);
        idle(0);
        assertEquals(Arrays.asList("onError", "onError"), recorder.events);
    }

    @Test
    public void cacheRefillsItselfWhenTheHeldAdExpires() {
        // cacheTime is 1000, so idle(1000) reaches the expiry; the second load log shows the
        // wrapper fetched again by itself.
        MediationWrapper wrapper = new MediationWrapper(MediationWrapper.CATEGORY.INTER, items(item("admob", "unit", 30000, 1000)), Strategy.Mode.WATERFALL_CACHE);
        wrapper.fetch(activity.getApplication(), -1, recorder);
        idle(0);
        assertTrue(wrapper.isReady());

        idle(1000);
        assertTrue(Host.logged("INTER expired"));
        assertEquals(2, logCount("INTER AobInter loaded"));
        assertTrue(wrapper.isReady());
    }

    @Test
    public void everyNetworkLoadsAndShowsThroughTheMediator() {
        for (String type : new String[]{"admob", "admob_variant", "default", "facebook", "heyzap", "inmobi"}) {
            // The mediator is looked up by type plus "_BANNER", one per network type.
            AdMediator mediator = AdMediator.getAdMediation(type + "_BANNER", AdMediator.class)
                    .setParameters(items(item(type, "1234", 30000, 60000)).getItemList(), Strategy.Mode.WATERFALL);
            Host.Recorder banner = new Host.Recorder();
            mediator.fetch(activity.getApplication(), banner);
            idle(0);
            assertTrue(type, mediator.show(activity, banner, 0));
            idle(100);
            assertEquals(type, Arrays.asList("onLoaded", "onAdClosed"), banner.events);
            // The height is checked after the show, so it is the height of the banner that was
            // actually shown.
            assertTrue(type, mediator.getBannerHeight(activity) > 0);
        }
        for (String type : new String[]{"admob", "ata", "mg", "apptracker", "facebook", "heyzap", "inmobi", "ironsource"}) {
            AdMediator mediator = AdMediator.getAdMediation(type + "_INTER", AdMediator.class)
                    .setParameters(items(item(type, "1234", 30000, 60000)).getItemList(), Strategy.Mode.WATERFALL);
            Host.Recorder inter = new Host.Recorder();
            mediator.fetch(activity.getApplication(), inter);
            idle(0);
            assertTrue(type, mediator.display(activity, inter));
            idle(0);
            // A displayed interstitial is used up, so the cache no longer counts as loaded.
            assertFalse(type, mediator.isCacheLoaded());
            // containsAll is used because a network may report more events than these three.
            assertTrue(type, inter.events.containsAll(Arrays.asList("onLoaded", "onAdClosed", "onCancel")));
        }
    }
}
