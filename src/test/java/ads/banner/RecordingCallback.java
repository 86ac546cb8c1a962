package ads.banner;

import com.squareup.okhttp.Ment;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Records each callback an ad makes, in order, as a word ("error: ..." with its message). */
public class RecordingCallback implements Ment.AdRewardCallback {
    /**
     * Events are kept in call order. Tests compare the whole list, so an extra or missing callback
     * fails them.
     */
    public final List<String> events = new ArrayList<>();

    /** What the ads sent to analytics, as the analytics stand-in logs it ("event <name>"). */
    public static List<String> analytics() {
        // Reads every message logged under the AppEventsLogger tag. Tests look for one entry, so
        // other entries do not matter.
        return ShadowLog.getLogsForTag("AppEventsLogger").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Override public void onAdClicked() { events.add("clicked"); }
    /**
     * The message is kept so tests can match the exact error text.
     */
    @Override public void onAdError(String error) { events.add("error: " + error); }
    @Override public void onAdClosed() { events.add("closed"); }
    @Override public void onAdImpression() { events.add("impression"); }
    @Override public void onAdLeftApplication() { events.add("left"); }
    @Override public void onAdLoaded() { events.add("loaded"); }
    @Override public void onAdOpened() { events.add("opened"); }
    @Override public void onRewarded(Object reward) { events.add("rewarded"); }
}
