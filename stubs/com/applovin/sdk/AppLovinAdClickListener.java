package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's click listener (see AppLovinSdk). */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
