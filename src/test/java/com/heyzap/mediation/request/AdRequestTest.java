/*
 * Tests of AdRequest's event delivery to its listeners and of its remaining-timeout count. The
 * first test swaps in a direct executor so posting an event reaches every listener before
 * postEvent returns. The second moves startTime back to fake elapsed time instead of waiting.
 */
package com.heyzap.mediation.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.util.concurrent.MoreExecutors;
import com.heyzap.common.lifecycle.RequestEvent;
import com.heyzap.common.lifecycle.RequestLifecycle;
import com.heyzap.internal.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    @Test
    public void postedEventReachesBoundLifecycleAndDirectListener() {
        AdRequest request = new AdRequest(Constants.AdUnit.INTERSTITIAL, null, null, (byte) 0);
        // The direct executor runs delivery on the calling thread, so the assertion right after
        // postEvent sees every event.
        request.executor = MoreExecutors.newDirectExecutorService();
        List<String> received = new ArrayList<>();
        RequestLifecycle lifecycle = new RequestLifecycle();
        // The lifecycle's own stream also uses a direct executor, so its entry is recorded at
        // once.
        lifecycle.eventStream.addListener(e -> received.add("lifecycle " + e.getEvent()), MoreExecutors.directExecutor());
        request.addListener(lifecycle);
        request.addListener((RequestEvent e) -> received.add("direct " + e.getEvent()));

        request.postEvent("fetch");

        // Listeners get the event in the order they were added, the bound lifecycle first.
        assertEquals(Arrays.asList("lifecycle fetch", "direct fetch"), received);
    }

    @Test
    public void remainingTimeoutCountsDownAndStopsAtZero() {
        AdRequest request = new AdRequest(Constants.AdUnit.INTERSTITIAL, "level", null, (byte) 0);
        request.setTimeout(10_000);
        // Moving startTime back 4000 ms fakes 4 seconds elapsed, leaving 10000 - 4000 = 6000 ms,
        // less whatever the test itself takes (under 1000 ms allowed).
        request.startTime -= 4_000;
        long remaining = request.getRemainingTimeout();
        assertTrue(remaining <= 6_000 && remaining > 5_000);
        // Now 14000 ms have passed against a 10000 ms timeout, and the result is clamped to 0, not
        // -4000.
        request.startTime -= 10_000;
        assertEquals(0, request.getRemainingTimeout());
    }
}
