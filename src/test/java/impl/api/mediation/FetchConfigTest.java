/*
 * Tests that the remote config fetch, run as WorkManager work tagged "remoteconfig", keeps the
 * stored config when the server answers with an error status or unparsable JSON. It also checks
 * that a served config is stored, adds the interstitial category and is still in effect after a
 * later activity start. A local HttpServer answers every path with whatever status and body serves
 * last set, so each step only changes those two fields before starting a fetch. fetched then polls
 * the work database while advancing the main looper, to learn how the newest fetch ended.
 */
package impl.api.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.api.expirement.R;
import com.mirero.cookingcrush.Host;
import com.mirero.cookingcrush.UnityPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

/**
 * The remote config, served by a config server on this machine at the URL the setting names. One
 * test: a WorkManager made for an earlier test of the same run would take the fetch over.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchConfigTest {
    private static final String BANNER_ONLY = "{\"banner\": true, \"bannerjson\": {\"items\": [{\"type\": \"admob\", \"id\": \"unit\", \"timeout\": 30000, \"cacheTime\": 3600000}]}}";
    private static final String BANNER_AND_INTER = "{\"banner\": true, \"bannerjson\": {\"items\": []}, \"inter\": true, \"interjson\": {\"items\": [{\"type\": \"admob\", \"id\": \"unit\", \"timeout\": 30000, \"cacheTime\": 3600000}]}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private int status;
    private String body;

    @Before
    public void serve() throws Exception {
        Host.fresh();
        Host.online(true);
        // The port comes from the config_url resource, so the app's fetch reaches this server; a
        // backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", new URL(app.getString(R.string.config_url)).getPort()), 0);
        server.createContext("/", exchange -> {
            // The body is read when each request arrives, so a serves call between fetches takes
            // effect without restarting the server.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so the client reads the
            // whole body.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops at once, freeing the port before the next test binds it again.
        server.stop(0);
    }

    private void serves(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /**
     * Runs the main looper, which starts the delayed fetch, until the fetch waiting now has
     * finished (the work database keeps the fetches of earlier tests).
     */
    private static WorkInfo.State fetched() throws Exception {
        // Stays null until an unfinished fetch shows up; fetches that finished in earlier steps
        // are passed over because only an unfinished one can be picked.
        UUID fetch = null;
        // Gives up after 200 rounds, each 100 ms of looper time plus 20 ms real time, and returns
        // null, which makes the caller's assertEquals fail.
        for (int i = 0; i < 200; i++) {
            for (WorkInfo work : WorkManager.getInstance().getWorkInfosByTag("remoteconfig").get()) {
                if (fetch == null && !work.getState().isFinished()) {
                    fetch = work.getId();
                } else if (work.getId().equals(fetch) && work.getState().isFinished()) {
                    return work.getState();
                }
            }
            // Advancing the looper clock runs delayed posts, and the real sleep gives the worker
            // threads time to finish the request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void failedOrUnparsableFetchKeepsTheStoredConfigAServedOneIsStoredAddsCategoriesAndIsUsedAtTheNextStart() throws Exception {
        MediationWrapper.writeConfig(app, BANNER_ONLY);
        serves(500, BANNER_AND_INTER);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The server answers 500, so the fetch the activity start began ends FAILED.
        assertEquals(WorkInfo.State.FAILED, fetched());

        // A 200 whose body is cut off mid-object checks that a parse failure also fails the work
        // and leaves BANNER_ONLY stored.
        serves(200, "{\"inter\": true, \"interjson\": ");
        MediationWrapper.autoFetch(app, 1);
        assertEquals(WorkInfo.State.FAILED, fetched());
        assertEquals(BANNER_ONLY, MediationWrapper.readConfig(app));
        assertFalse(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER));

        serves(200, BANNER_AND_INTER);
        MediationWrapper.autoFetch(app, 1);
        assertEquals(WorkInfo.State.SUCCEEDED, fetched());
        assertEquals(BANNER_AND_INTER, MediationWrapper.readConfig(app));
        assertTrue(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER));

        // After a fresh Host, a new activity start has only the stored config, so INTER being
        // present shows that config was read back.
        Host.fresh();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertTrue(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER));
    }
}
