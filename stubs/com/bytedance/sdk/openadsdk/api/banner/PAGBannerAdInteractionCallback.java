package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionCallback;

/** Stand-in for the Pangle SDK's banner interaction callback (see PAGSdk). */
public interface PAGBannerAdInteractionCallback extends PAGAdInteractionCallback {
}
