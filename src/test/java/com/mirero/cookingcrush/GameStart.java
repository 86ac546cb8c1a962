package com.mirero.cookingcrush;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the game as Android would, with Robolectric as the host: the device online, the activity
 * launched, the main looper run until the scheduled config fetch has finished, then paused and
 * destroyed. The log goes to standard output. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Host.online(true);
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Runs at most 100 rounds of 100 ms looper time. The sleep gives WorkManager's background
        // threads real time to run the fetch. Nothing is asserted, so the test passes even if the
        // fetch never finishes.
        for (int i = 0; i < 100 && !fetched(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        game.pause().stop().destroy();
    }

    private static boolean fetched() throws Exception {
        // allMatch is true on an empty list, so a run with no remoteconfig work counts as fetched.
        return WorkManager.getInstance().getWorkInfosByTag("remoteconfig").get().stream().allMatch(w -> w.getState().isFinished());
    }
}
