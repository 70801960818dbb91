package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.PAGLoadCallback;

/** Stand-in for the Pangle SDK's banner load callback (see PAGSdk). */
public interface PAGBannerAdLoadCallback extends PAGLoadCallback<PAGBannerAd> {
}
