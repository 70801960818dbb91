package com.bytedance.sdk.openadsdk.api;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

/** Stand-in for the Pangle SDK's load callback (see PAGSdk). */
public interface PAGLoadCallback<A> {
    void onAdLoaded(A ad);

    void onError(PAGErrorModel error);
}
