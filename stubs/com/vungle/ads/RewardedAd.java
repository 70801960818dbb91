package com.vungle.ads;

import android.content.Context;

/** Stand-in for the Vungle SDK's rewarded ad (see VungleAds): watched to its end, it rewards. */
public class RewardedAd extends BaseFullscreenAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    @Override
    void watched() {
        if (adListener instanceof RewardedAdListener) {
            ((RewardedAdListener) adListener).onAdRewarded(this);
        }
    }
}
