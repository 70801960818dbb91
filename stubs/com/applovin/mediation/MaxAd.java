package com.applovin.mediation;

/** Stand-in for a MAX ad (see com.applovin.sdk.AppLovinSdk): its ad unit, the network that served it, its creative and revenue. */
public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final double revenue;

    public MaxAd(String adUnitId, String networkName, double revenue) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * Built from stored names here (e.g. "AppLovin-u1"); the real SDK reports the network's own
     * values.
     */
    public String getNetworkPlacement() {
        return networkName + "-" + adUnitId;
    }

    public String getCreativeId() {
        return adUnitId + "-creative";
    }

    public double getRevenue() {
        return revenue;
    }
}
