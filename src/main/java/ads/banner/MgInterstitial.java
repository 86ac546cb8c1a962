package ads.banner;

import android.content.Context;

/**
 * Adds nothing to BaseInterstitial except the name returned by getString().
 */
public class MgInterstitial extends BaseInterstitial {

    public MgInterstitial(Context value, String adId, long timeLoad, long timeLoadLost) {
        super(value, adId, timeLoad, timeLoadLost);
    }

    @Override
    public String getString() {
        return "MgInter";
    }

}
