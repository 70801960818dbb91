package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's ad load (see Moloco). */
public interface AdLoad {
    interface Listener {
        void onAdLoadSuccess(MolocoAd molocoAd);

        void onAdLoadFailed(MolocoAdError molocoAdError);
    }
}
