package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

/** Stand-in for the Pangle SDK's rewarded interaction callback (see PAGSdk). */
public interface PAGRewardedAdInteractionCallback extends PAGAdInteractionCallback {
    void onUserEarnedReward(PAGRewardItem item);

    void onUserEarnedRewardFail(PAGErrorModel error);
}
