package com.vungle.ads;

import android.content.Context;

/** Stand-in for the Vungle SDK's interstitial ad (see VungleAds). */
public class InterstitialAd extends BaseFullscreenAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }
}
