package ads.banner;

import com.squareup.okhttp.Ment;

import java.util.ArrayList;
import java.util.List;

/** Records each callback an ad makes, in order, as a word ("error: ..." with its message). */
public class RecordingCallback implements Ment.AdRewardCallback {
    public final List<String> events = new ArrayList<>();

    @Override public void onAdClicked() { events.add("clicked"); }
    @Override public void onAdError(String error) { events.add("error: " + error); }
    @Override public void onAdClosed() { events.add("closed"); }
    @Override public void onAdImpression() { events.add("impression"); }
    @Override public void onAdLeftApplication() { events.add("left"); }
    @Override public void onAdLoaded() { events.add("loaded"); }
    @Override public void onAdOpened() { events.add("opened"); }
    @Override public void onRewarded(Object reward) { events.add("rewarded"); }
}
