package ads.banner;

/** The fewest lines DeprecatedBannerAd needs. */
public interface BaseAd {
}
