/*
 * Two parallel arrays: the key at index i goes with the package at index i, so "vivo" pairs with
 * "com.bbk.appstore". Both arrays must keep the same length and order.
 */
package com.common.common;

import com.common.common.utils.MarketPackages;

/** Channel name parts and the market app that each one's channel is published in. */
public class ChannelMarkets {
    public static String[] channelKeys = {"oppo", "vivo", "huawei", "xiaomi", "google"};
    public static String[] marketPackages = {MarketPackages.oppoMarketPackage, "com.bbk.appstore",
            "com.huawei.appmarket", "com.xiaomi.market", "com.android.vending"};
}
