package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

/** Stand-in for the Pangle SDK's banner (see PAGSdk): its view is shown once attached to a window, and reports taps. */
public class PAGBannerAd extends PAGBaseAd {
    private View bannerView;

    private PAGBannerAd(PAGBannerRequest request, String placementId) {
        super(placementId, "banner");
        // Here the view is an empty FrameLayout that draws no creative, unlike the real banner.
        bannerView = new FrameLayout(request.context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!shown) {
                    post(PAGBannerAd.this::reportShow);
                }
            }
        };
        bannerView.setMinimumWidth(request.size.width);
        bannerView.setMinimumHeight(request.size.height);
        bannerView.setOnClickListener(v -> reportClick());
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadCallback callback) {
        load(placementId, callback, () -> new PAGBannerAd(request, placementId));
    }

    public void setAdInteractionCallback(PAGBannerAdInteractionCallback callback) {
        interaction = callback;
    }

    public View getBannerView() {
        return bannerView;
    }

    public void destroy() {
        bannerView = null;
    }
}
