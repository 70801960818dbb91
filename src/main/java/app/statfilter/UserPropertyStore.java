/*
 * Thread-safe store of user properties; getUserProperties hands out a HashMap copy, so changes by
 * the caller never reach the store.
 */
package app.statfilter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The user properties the game sets, sent along with the online-parameter request. */
public class UserPropertyStore {
    private static final Map<String, Object> properties = new ConcurrentHashMap<>();

    public static Map<String, Object> getUserProperties() {
        return new HashMap<>(properties);
    }
}
