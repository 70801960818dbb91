package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Vungle SDK's banner view (see VungleAds): shown once attached to a window, and it reports taps. */
public class VungleBannerView extends FrameLayout {
    private final BaseAd ad;
    private boolean shown;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        // The size is ignored and nothing is rendered; the whole view reports taps as clicks.
        ad = new BaseAd(context, placementId, new AdConfig());
        setOnClickListener(v -> ad.reportClick());
    }

    public void setAdListener(BannerAdListener listener) {
        ad.setAdListener(listener);
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }

    public void finishAd() {
        // Only marks the ad as not loaded here; no resources are released.
        ad.loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad.loaded && !shown) {
            shown = true;
            BaseAd.post(ad::reportImpression);
        }
    }
}
