package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Vungle SDK's native ad (see VungleAds): its texts once loaded; shown once registered. */
public class NativeAd extends BaseAd {
    private final List<View> clickables = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        super(context, placementId, new AdConfig());
    }

    /**
     * These texts are fixed strings built from the placement id, unlike the real native ad, which
     * gives the served ad's own texts.
     */
    public String getAdTitle() {
        return loaded ? "Ad of " + placementId : "";
    }

    public String getAdBodyText() {
        return loaded ? "An ad from the Vungle stand-in" : "";
    }

    public String getAdCallToActionText() {
        return loaded ? "Install" : "";
    }

    /**
     * rootView, mediaView and iconView are ignored here; the real SDK renders the ad's media and
     * icon into them.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> reportClick());
            clickables.add(view);
        }
        post(this::reportImpression);
    }

    public void unregisterView() {
        for (View view : clickables) {
            view.setOnClickListener(null);
        }
        clickables.clear();
    }
}
