/*
 * AdMob banner under a second class name; the constructor only forwards its arguments.
 */
package ads.banner;

import android.content.Context;

public class AdMobBannerVariant extends AdMobBannerAd {
    public AdMobBannerVariant(Context context, String adID, long timeout, long cacheTime) {
        super(context, adID,timeout,cacheTime);
    }
}
