package com.vungle.ads;

/** Stand-in for the Vungle SDK's RewardedAdListener (see VungleAds). */
public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
