/*
 * A static, process-wide map from key to pre-loaded ad, shared across threads through a
 * ConcurrentHashMap.
 */
package com.synovan.adapters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The TradPlus ads loaded ahead, by key; an entry (TradplusAdCache) removes itself when its load fails or its time is up. */
public class TradplusAdsCacheManager {
    private static final Map<String, TradplusAdCache> ads = new ConcurrentHashMap<>();

    public static void putTradplusAds(String key, TradplusAdCache ad) {
        // A second put under the same key replaces the first; a null key or ad throws
        // NullPointerException.
        ads.put(key, ad);
    }

    public static TradplusAdCache getTradplusAds(String key) {
        return ads.get(key);
    }

    public static void removeTradplusAds(String key) {
        ads.remove(key);
    }
}
