package ads.banner;

import android.content.Context;

/**
 * Adds nothing to AdmobInterstitial except the name returned by getString().
 */
public class AtaInterstitial extends AdmobInterstitial {

    public AtaInterstitial(Context context, String adId, long timeLoad, long timeLoadLost) {
        super(context, adId, timeLoad, timeLoadLost);
    }

    @Override
    public String getString() {
        return "AtaInter";
    }

}
