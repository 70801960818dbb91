package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's load listener (see AppLovinSdk). */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
