package com.moloco.sdk.publisher;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the Moloco SDK's native ad (see Moloco): its assets once loaded; it reports the impression and the clicks it is handed. */
public class NativeAd {
    private final Context context;
    private final String adUnitId;
    private InteractionListener listener;
    private Assets assets;
    private boolean impressed;

    NativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void load(String bidResponse, AdLoad.Listener loadListener) {
        Moloco.load(adUnitId, bidResponse, loadListener, () -> assets = new Assets(new FrameLayout(context), "Ad of " + adUnitId));
    }

    public Assets getAssets() {
        return assets;
    }

    public void handleImpression() {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onImpressionHandled();
        }
    }

    public void handleGeneralAdClick() {
        if (listener != null) {
            listener.onGeneralClickHandled();
        }
    }

    public void destroy() {
        assets = null;
        listener = null;
    }

    /** Hears the impression and the clicks. */
    public interface InteractionListener {
        void onImpressionHandled();

        void onGeneralClickHandled();
    }

    /** The ad's parts. */
    public static class Assets {
        private final View mediaView;
        private final String title;

        Assets(View mediaView, String title) {
            this.mediaView = mediaView;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Gives this fixed text whichever ad loaded, as the call-to-action, sponsor, icon, main
         * image and rating getters below also give fixed text or null, unlike the Moloco SDK,
         * where these assets come from the loaded ad.
         */
        public String getDescription() {
            return "An ad from the Moloco stand-in";
        }

        public String getCallToActionText() {
            return "Install";
        }

        public View getMediaView() {
            return mediaView;
        }

        public Uri getIconUri() {
            return null;
        }

        public Uri getMainImageUri() {
            return null;
        }

        public String getSponsorText() {
            return "Moloco";
        }

        public Float getRating() {
            return null;
        }
    }
}
