package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's banner show listener (see Moloco). */
public interface BannerAdShowListener {
    void onAdShowSuccess(MolocoAd molocoAd);

    void onAdShowFailed(MolocoAdError molocoAdError);

    void onAdHidden(MolocoAd molocoAd);

    void onAdClicked(MolocoAd molocoAd);
}
