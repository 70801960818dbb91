/*
 * Keeps the latest plat id and price of each slot per round key (zone code plus rotation id). Each
 * call records the caller's price, only when it bids with a non-null ad, then scans the round. The
 * top price starts from the caller's own and only a strictly higher price replaces it, so a tie
 * keeps the caller's plat. The second and backup prices are the two highest among the other slots.
 * Calls are synchronized on the one instance.
 */
package com.jh.utils;

import com.applovin.mediation.MaxAd;
import com.jh.bean.MaxPriceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AdzConfigInfo;

/**
 * Ranks the C2S prices of MAX-loaded ads in a round (a zone's rotation): each bidding slot's latest
 * price counts; a load learns the plat with the highest price and the highest two prices of the others.
 */
public class MaxPriceCalculator {
    private static final MaxPriceCalculator instance = new MaxPriceCalculator();
    /** Per round, each slot's (adzPlat) plat id and price. */
    private final Map<String, Map<String, Object[]>> rounds = new HashMap<>();

    public static MaxPriceCalculator getInstance() {
        return instance;
    }

    /** Counts the ad's price for the slot (when it bids) and ranks it against the others of the round. */
    public synchronized MaxPriceBean getMaxPriceBean(MaxAd ad, AdzConfigInfo adzConfig, boolean isBidding, int platId, String adzPlat, double price) {
        Map<String, Object[]> round = rounds.computeIfAbsent(adzConfig.adzCode + "_" + adzConfig.rotaId, k -> new HashMap<>());
        if (isBidding && ad != null) {
            round.put(adzPlat, new Object[]{platId, price});
        }
        List<Map.Entry<String, Object[]>> others = new ArrayList<>();
        int maxPlat = platId;
        double maxPrice = price;
        for (Map.Entry<String, Object[]> entry : round.entrySet()) {
            double entryPrice = (double) entry.getValue()[1];
            if (entryPrice > maxPrice) {
                maxPrice = entryPrice;
                maxPlat = (int) entry.getValue()[0];
            }
            if (!entry.getKey().equals(adzPlat)) {
                others.add(entry);
            }
        }
        // Example: the round holds A at 3.0, B at 2.0 and C at 1.5, and the caller is B. The top
        // is A's plat at 3.0; the others sort as A then C. So second is 3.0, backup is 1.5 and the
        // slot is A.
        others.sort((a, b) -> Double.compare((double) b.getValue()[1], (double) a.getValue()[1]));
        double second = others.isEmpty() ? 0 : (double) others.get(0).getValue()[1];
        double backUp = others.size() < 2 ? 0 : (double) others.get(1).getValue()[1];
        String secondAdzPlat = others.isEmpty() ? "" : others.get(0).getKey();
        return new MaxPriceBean(maxPlat, second, backUp, secondAdzPlat);
    }
}
