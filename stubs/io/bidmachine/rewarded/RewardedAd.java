package io.bidmachine.rewarded;

import android.content.Context;

import io.bidmachine.BidMachine;
import io.bidmachine.utils.BMError;

/** Stand-in for BidMachine's rewarded ad (see BidMachine): loaded from a won auction's request, shown once. */
public class RewardedAd {
    private RewardedListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardedAd(Context context) {
    }

    public RewardedAd setListener(RewardedListener listener) {
        this.listener = listener;
        return this;
    }

    public void load(RewardedRequest request) {
        BidMachine.post(() -> {
            if (listener == null) {
                return;
            }
            if (request.result == null) {
                listener.onAdLoadFailed(this, new BMError(BMError.NO_CONTENT, "no auction result to load"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean canShow() {
        return loaded && !shown;
    }

    public void show() {
        final boolean can = canShow();
        shown = true;
        BidMachine.post(() -> {
            if (listener == null) {
                return;
            }
            if (!can) {
                listener.onAdShowFailed(this, new BMError(BMError.NOT_LOADED, "ad not loaded"));
                return;
            }
            // Impression, click, reward and close all fire at once; the real SDK reports a click
            // only when the user taps.
            listener.onAdImpression(this);
            listener.onAdClicked(this);
            listener.onAdRewarded(this);
            listener.onAdClosed(this, true);
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
