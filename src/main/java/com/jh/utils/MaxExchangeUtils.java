/*
 * Both checks return false for null and normalise the name before comparing. The exchange check
 * removes every non-letter before lowercasing, so spaces, underscores and digits never matter. The
 * TradPlus check only trims and lowercases before the table lookup.
 */
package com.jh.utils;

import java.util.Locale;

import app.adnetwork.AdNetworkIds;

/** Tells apart the networks that served a mediation's ad (MAX, TradPlus) by their names. */
public class MaxExchangeUtils {

    /** True when MAX names AppLovin's own exchange ("APPLOVIN_EXCHANGE", "AppLovin Exchange") as the network that served. */
    public static boolean isMaxApplovinExchange(String networkName) {
        return networkName != null
                && networkName.replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ROOT).equals("applovinexchange");
    }

    /** True when a TradPlus ad source is one of the SDK's own networks (a name of AdNetworkIds' table, any case). */
    public static boolean isTradPlusMainNetworkNames(String adSourceName) {
        return adSourceName != null && AdNetworkIds.networkIds.containsKey(adSourceName.trim().toLowerCase(Locale.ROOT));
    }
}
