package com.bytedance.sdk.openadsdk.api.reward;

import android.content.Context;

/** Stand-in for the Pangle SDK's rewarded request (see PAGSdk). */
public class PAGRewardedRequest {
    public PAGRewardedRequest(Context context) {
    }
}
