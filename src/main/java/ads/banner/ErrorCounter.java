/*
 * Keeps a map from string keys to integer counts, empty when constructed.
 */
package ads.banner;

import java.util.HashMap;
import java.util.Map;

public class ErrorCounter {
    private Map<String, Integer> counts = new HashMap<>();
}
