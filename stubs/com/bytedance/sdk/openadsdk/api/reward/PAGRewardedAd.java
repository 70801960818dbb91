package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

/** Stand-in for the Pangle SDK's rewarded ad (see PAGSdk): watched to its end, it rewards. */
public class PAGRewardedAd extends PAGBaseAd {
    private PAGRewardedAd(String placementId) {
        super(placementId, "rewarded");
    }

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadCallback callback) {
        load(placementId, callback, () -> new PAGRewardedAd(placementId));
    }

    public void setAdInteractionCallback(PAGRewardedAdInteractionCallback callback) {
        interaction = callback;
    }

    public boolean isReady() {
        return !shown;
    }

    public void show(Activity activity) {
        play();
    }

    /**
     * Every completed show rewards here; onUserEarnedRewardFail is never called.
     */
    @Override
    protected void watched() {
        ((PAGRewardedAdInteractionCallback) interaction).onUserEarnedReward(new PAGRewardItem());
    }
}
