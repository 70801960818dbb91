package com.moloco.sdk.publisher;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Moloco SDK's banner view (see Moloco): shown once loaded and attached to a window, and it reports taps. */
public class Banner extends FrameLayout {
    private final MolocoAd ad;
    private BannerAdShowListener showListener;
    private boolean loaded;
    private boolean shown;

    Banner(Context context, String adUnitId) {
        super(context);
        ad = new MolocoAd(adUnitId);
        setOnClickListener(v -> {
            if (showListener != null) {
                showListener.onAdClicked(ad);
            }
        });
    }

    public void setAdShowListener(BannerAdShowListener showListener) {
        this.showListener = showListener;
    }

    public void load(String bidResponse, AdLoad.Listener listener) {
        Moloco.load(ad.adUnitId, bidResponse, listener, () -> loaded = true);
    }

    /**
     * Here destroy only clears the loaded flag, so a later attach reports no show; the SDK's
     * destroy also frees the banner.
     */
    public void destroy() {
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !shown && showListener != null) {
            shown = true;
            Moloco.post(() -> showListener.onAdShowSuccess(ad));
        }
    }
}
