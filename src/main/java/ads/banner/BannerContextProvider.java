package ads.banner;

import android.app.Activity;
import android.app.Application;

import main.expirement.jar.Cmain;

/**
 * Gives the activity Heyzap displays on: the resumed activity kept by Cmain, or null when there
 * is none.
 */
public class BannerContextProvider {
    public static Activity createActivityContext(Application application) {
        // Null until Cmain.main has registered and an activity of its class has resumed.
        return Cmain.getActivity();
    }
}
