package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's display listener (see AppLovinSdk). */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
