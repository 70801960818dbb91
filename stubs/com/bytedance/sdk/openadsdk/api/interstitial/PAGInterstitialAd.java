package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

/** Stand-in for the Pangle SDK's interstitial (see PAGSdk): shown once, tapped and closed. */
public class PAGInterstitialAd extends PAGBaseAd {
    private PAGInterstitialAd(String placementId) {
        super(placementId, "interstitial");
    }

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadCallback callback) {
        load(placementId, callback, () -> new PAGInterstitialAd(placementId));
    }

    public void setAdInteractionCallback(PAGInterstitialAdInteractionCallback callback) {
        interaction = callback;
    }

    public boolean isReady() {
        return !shown;
    }

    /**
     * The activity is ignored here and nothing is put on screen.
     */
    public void show(Activity activity) {
        play();
    }
}
