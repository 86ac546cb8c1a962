/*
 * Banner that only forwards its four constructor arguments unchanged to AdMobBannerAd.
 */
package ads.banner;

import android.content.Context;

public class DefaultBannerAd extends AdMobBannerAd {

    public DefaultBannerAd(Context context, String placementId, long timeout, long cacheTime) {
        super(context, placementId, timeout, cacheTime);
    }
}
