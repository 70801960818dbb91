package com.vungle.ads;

import android.content.Context;

/** Stand-in for the Vungle SDK's full-screen ad (see VungleAds): played once, watched, tapped and closed. */
public class BaseFullscreenAd extends BaseAd {
    private boolean played;

    public BaseFullscreenAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    public boolean canPlayAd() {
        return loaded && !played;
    }

    public void play(Context context) {
        if (!canPlayAd()) {
            post(() -> {
                if (adListener != null) {
                    adListener.onAdFailedToPlay(this, new VungleError(VungleError.AD_NOT_LOADED, "ad not playable"));
                }
            });
            return;
        }
        played = true;
        // Impression, a click and the end are all reported at once; the real SDK reports a click
        // only when the user taps.
        post(() -> {
            reportImpression();
            reportClick();
            watched();
            if (adListener != null) {
                adListener.onAdEnd(this);
            }
        });
    }

    /** The ad was watched to its end. */
    void watched() {
    }
}
