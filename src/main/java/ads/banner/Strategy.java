package ads.banner;

/**
 * How a mediator uses its networks. WATERFALL loads on request, trying the networks in order;
 * WATERFALL_CACHE runs the same waterfall to fill a cache that the mediator keeps filled.
 */
public class Strategy {

    public enum Mode {
        WATERFALL, WATERFALL_CACHE;

        /** A missing or unknown mode means WATERFALL. */
        public static Mode resolve(Mode mode) {
            // Gson can leave a mode null, so comparisons go through resolve.
            return mode == null ? WATERFALL : mode;
        }
    }
}
