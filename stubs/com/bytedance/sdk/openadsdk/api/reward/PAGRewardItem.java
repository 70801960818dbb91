package com.bytedance.sdk.openadsdk.api.reward;

/** Stand-in for the Pangle SDK's reward (see PAGSdk). */
public class PAGRewardItem {
}
