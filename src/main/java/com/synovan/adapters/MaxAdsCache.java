/*
 * Keeps MAX cache entries in one static map shared by the whole process, with every access
 * synchronized on the class.
 */
package com.synovan.adapters;

import java.util.HashMap;
import java.util.Map;

/** The MAX ads that timed-out requests left loading, by key (ad unit and slot), for a later request to take. */
public class MaxAdsCache {
    private static final Map<String, MaxAdsCacheEntry> entries = new HashMap<>();

    public static synchronized MaxAdsCacheEntry getMaxAds(String key) {
        return entries.get(key);
    }

    public static synchronized void putMaxAds(String key, MaxAdsCacheEntry entry) {
        // A second put with the same key replaces the first entry.
        entries.put(key, entry);
    }

    public static synchronized void removeMaxAds(String key) {
        entries.remove(key);
    }
}
