package ads.banner;

/**
 * What an ad mediator reports while it loads and shows an ad.
 */
public interface AdLoader {

    interface Listener {
        /** Every network of the waterfall failed. */
        void onFailure(String s);

        /** The shown ad was closed. */
        void onCancel();

        /** The loaded ad passed its cache time and was dropped. */
        void onExpired();

        /** The ad opened on screen. */
        void onAdClosed();

        /**
         * Passes on the reward object the network gave, unchanged.
         */
        void onRewarded(Object reward);

        /** The ad logged an impression. */
        void onShown();

        /**
         * Called when a fetch finds an ad already held, or when its waterfall fills.
         */
        void onLoaded();
    }
}
