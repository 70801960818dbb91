package com.applovin.sdk;

/** Stand-in for an AppLovin ad loaded for a zone (see AppLovinSdk). */
public class AppLovinAd {
    private final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
