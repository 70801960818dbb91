package com.bytedance.sdk.openadsdk.api;

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

/** Stand-in for the Pangle SDK's ad interaction callback (see PAGSdk). */
public interface PAGAdInteractionCallback {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onAdShowFailed(PAGErrorModel error);

    void onAdReturnRevenue(PAGAdEcpmInfo ecpmInfo);
}
