package constants.api.mediation;

import ads.banner.Strategy;

/**
 * The mediation config: for each category whether it is enabled, its strategy and its networks.
 */
public class CategoryJson {
    /**
     * Each category has an on flag, a strategy (null means WATERFALL) and its networks.
     */
    public boolean banner;
    public Strategy.Mode bannerStrategy;
    public ConfigJson bannerjson;

    public boolean loadingbanner;
    public Strategy.Mode loadingbannerStrategy;
    public ConfigJson loadingbannerjson;

    public boolean inter;
    public Strategy.Mode interStrategy;
    public ConfigJson interjson;

    public boolean reward;
    public Strategy.Mode rewardStrategy;
    public ConfigJson rewardjson;
}
