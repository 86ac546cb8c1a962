package constants.api.mediation;

import java.util.List;

/**
 * A category's networks, in the order they are tried.
 */
public class ConfigJson {
    /**
     * Filled by Gson. It stays null when the config has no items.
     */
    List<Item> items;

    public List<Item> getItemList() {
        return items;
    }

    public static class Item {
        /** The network: admob, admob_variant, default, facebook, heyzap, inmobi, ata, mg, apptracker or ironsource. */
        public String type;
        /** Ad unit or placement id. */
        public String id;
        /** App id, account id, app key or app name, for the networks that take one. */
        public String appId;
        /** How long a load may take, in milliseconds; -1 or less means no limit. */
        public long timeout;
        /** How long a loaded ad stays good, in milliseconds; -1 or less means no limit. */
        public long cacheTime;
        /** Facebook banners only: the banner height. */
        public Integer size;
    }
}
