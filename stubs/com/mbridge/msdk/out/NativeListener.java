package com.mbridge.msdk.out;

import java.util.List;

/** Stand-in for the Mintegral SDK's native listeners (see MBridgeSDK). */
public class NativeListener {
    public interface NativeAdListener {
        void onAdLoadError(String errMsg);

        void onAdLoaded(List<Campaign> campaigns, int template);

        void onLoggingImpression(int adSourceType);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);
    }
}
