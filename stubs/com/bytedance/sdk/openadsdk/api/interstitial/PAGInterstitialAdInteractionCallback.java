package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionCallback;

/** Stand-in for the Pangle SDK's interstitial interaction callback (see PAGSdk). */
public interface PAGInterstitialAdInteractionCallback extends PAGAdInteractionCallback {
}
