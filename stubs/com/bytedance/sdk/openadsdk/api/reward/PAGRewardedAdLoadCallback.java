package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGLoadCallback;

/** Stand-in for the Pangle SDK's rewarded load callback (see PAGSdk). */
public interface PAGRewardedAdLoadCallback extends PAGLoadCallback<PAGRewardedAd> {
}
