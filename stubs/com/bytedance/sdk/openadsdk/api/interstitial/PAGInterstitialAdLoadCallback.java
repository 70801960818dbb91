package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGLoadCallback;

/** Stand-in for the Pangle SDK's interstitial load callback (see PAGSdk). */
public interface PAGInterstitialAdLoadCallback extends PAGLoadCallback<PAGInterstitialAd> {
}
