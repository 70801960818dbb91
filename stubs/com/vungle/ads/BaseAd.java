package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Vungle SDK's ad (see VungleAds): loads a placement's ad, from a bid's markup or not. */
public class BaseAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final Context context;
    protected final String placementId;
    protected BaseAdListener adListener;
    protected boolean loaded;
    private String creativeId;

    public BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.context = context;
        this.placementId = placementId;
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads the ad; a bid's ad gives its markup, whose creative it is. */
    public void load(String adMarkup) {
        post(() -> {
            if (!VungleAds.initialized) {
                failToLoad(new VungleError(VungleError.SDK_NOT_INITIALIZED, "SDK not initialized"));
            } else if (placementId == null || VungleAds.failing.contains(placementId)) {
                failToLoad(new VungleError(VungleError.NO_SERVE, "no ad for placement " + placementId));
            } else {
                loaded = true;
                // The creative id is the markup string itself or placementId + "-creative"; the
                // real SDK reports the id of the creative it served.
                creativeId = adMarkup != null ? adMarkup : placementId + "-creative";
                if (adListener != null) {
                    adListener.onAdLoaded(this);
                }
            }
        });
    }

    private void failToLoad(VungleError error) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(this, error);
        }
    }

    public String getCreativeId() {
        return creativeId;
    }

    void reportClick() {
        if (adListener != null) {
            adListener.onAdClicked(this);
        }
    }

    void reportImpression() {
        if (adListener != null) {
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
        }
    }
}
