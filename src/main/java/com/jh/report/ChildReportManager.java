/*
 * Keeps three thread-safe maps, shared by every caller of the one instance. Configs and shown
 * prices are keyed by the mediation pid and child placement id joined with a slash. Bidding prices
 * are keyed by the child placement id alone. The calls run in order: putChildConfig when the
 * config loads, saveBiddingPrice before a show, then reportPrice once the show's price is known.
 * reportPrice removes the saved bidding prices, so each saved entry goes into at most one report.
 * A second save before a report replaces the first.
 */
package com.jh.report;

import com.common.common.utils.AdStringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.statfilter.StatReporter;
import config.VirIdConfig;

/**
 * The inner (child) networks of a mediation placement: their virtual ids, the bidding prices kept before a
 * child's ad shows, and the price each child placement last showed at, which its price report sends.
 */
public class ChildReportManager {
    private static final ChildReportManager instance = new ChildReportManager();
    private final Map<String, VirIdConfig> configs = new ConcurrentHashMap<>();
    private final Map<String, Double> prices = new ConcurrentHashMap<>();
    private final Map<String, Object[]> biddingPrices = new ConcurrentHashMap<>();

    public static ChildReportManager getInstance() {
        return instance;
    }

    /** Sets the virtual ids of a child placement under the mediation placement pid (the ad configuration's loader does). */
    public void putChildConfig(String pid, String childPlacementId, VirIdConfig config) {
        configs.put(pid + "/" + childPlacementId, config);
    }

    /** The virtual ids of the child placement under pid, or null. */
    public VirIdConfig getChildConfig(String pid, String childPlacementId) {
        return configs.get(pid + "/" + childPlacementId);
    }

    /** Keeps the bidding prices of the ad about to show from the child placement (its price, the losing price and platform). */
    public void saveBiddingPrice(String childPlacementId, double price, double losePrice, int losePlat) {
        // String.valueOf turns a null id into the key "null", which ConcurrentHashMap accepts
        // where a null key would throw.
        biddingPrices.put(String.valueOf(childPlacementId), new Object[]{price, losePrice, losePlat});
    }

    /** The price, per mille, that the child placement last showed at under pid; 0 before any. */
    public double getChildPrice(String placeId, String pid) {
        Double price = prices.get(pid + "/" + placeId);
        return price == null ? 0 : price;
    }

    /** Reports the price (millionths per impression) a child placement showed at under pid, with its virtual ids and kept bidding prices, and keeps it. */
    public void reportPrice(String placeId, String price, String pid) {
        // Example: a price string "1500" is kept as 1.5, which getChildPrice later returns. The
        // raw string, not the divided value, goes into the report's price field.
        prices.put(pid + "/" + placeId, AdStringUtils.toDouble(price, 0) / 1000);
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("placementId", placeId);
        map.put("price", price);
        VirIdConfig config = getChildConfig(pid, placeId);
        if (config != null) {
            map.put("platformId", config.platformId);
            map.put("adzPlat", config.adzPlat);
            map.put("adIdVals", config.virId);
        }
        Object[] bidding = biddingPrices.remove(String.valueOf(placeId));
        if (bidding != null) {
            map.put("bidding_price", bidding[0]);
            map.put("lose_price", bidding[1]);
            map.put("lose_plat", bidding[2]);
        }
        StatReporter.onEvent("ad_child_adv_price", map);
    }
}
