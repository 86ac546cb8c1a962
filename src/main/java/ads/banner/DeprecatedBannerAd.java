/*
 * Deprecated BaseAd that additionally hands out a BannerAd through getBanner.
 */
package ads.banner;

@Deprecated
public interface DeprecatedBannerAd extends BaseAd {
    BannerAd getBanner();
}
