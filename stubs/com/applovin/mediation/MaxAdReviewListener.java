package com.applovin.mediation;

/** Stand-in for the MAX Ad Review listener (see com.applovin.sdk.AppLovinSdk): told the shown ad's creative id. */
public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
