package com.tradplus.ads.open.reward;

import android.app.Activity;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

/** Stand-in for TradPlus's rewarded ad (see TradPlusSdk): loaded from its placement's source, shown once. */
public class TPReward {
    private final String placementId;
    private RewardAdListener listener;
    private TPAdInfo info;
    private boolean shown;

    public TPReward(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        TradPlusSdk.post(() -> {
            TPAdInfo source = TradPlusSdk.fill(placementId);
            if (listener == null) {
                return;
            }
            if (source == null) {
                listener.onAdFailed(new TPAdError(TPAdError.NO_FILL, "no fill for " + placementId));
            } else {
                info = source;
                listener.onAdLoaded(source);
            }
        });
    }

    public boolean isReady() {
        return info != null && !shown;
    }

    /**
     * The activity and sceneId are ignored here and no ad screen appears; the real TradPlus ad
     * shows full screen in the given activity.
     */
    public void showAd(Activity activity, String sceneId) {
        final boolean ready = isReady();
        shown = true;
        TradPlusSdk.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onAdVideoError(info, new TPAdError(TPAdError.NOT_READY, "ad not ready"));
                return;
            }
            // Every callback fires in one go, including a click; the real SDK reports a click only
            // when the user taps the ad.
            listener.onAdImpression(info);
            listener.onAdVideoStart(info);
            listener.onAdClicked(info);
            listener.onAdVideoEnd(info);
            listener.onAdReward(info);
            listener.onAdClosed(info);
        });
    }

    public void onDestroy() {
        listener = null;
        info = null;
    }
}
