/*
 * Holds a native ad's parts, gathered through AdViewBuilder. On render it builds a banner row in
 * code: optional media, a column with title and description, the call to action and the ad choices
 * view. It then places the row in the ad's own layout and that layout in this FrameLayout. The
 * media is either the network's own view or an image fetched from a URL on a background thread.
 * Once setTimeOut is called, render returns at once and the listener hears nothing.
 */
package com.jh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.common.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;

/** A native ad laid out as a banner: its media view, title, description and call to action, in the ad's layout. */
public class AdView extends FrameLayout {
    private final AdViewBuilder builder;

    /**
     * Only AdViewBuilder.build creates instances, so every AdView carries a builder.
     */
    private AdView(Context context, AdViewBuilder builder) {
        super(context);
        this.builder = builder;
    }

    /** Lays out the ad's views in its layout, puts the layout in this view and tells the listener. */
    public void render(AdViewRenderListener listener) {
        // Only the start of render checks the flag; an image already loading still arrives after a
        // later timeout.
        if (timedOut) {
            return;
        }
        // Only the layout and title are required. A missing description or call to action still
        // renders, as an empty text view.
        if (builder.nativeAdLayout == null || TextUtils.isEmpty(builder.title)) {
            listener.onRenderFail("no layout or no title");
            return;
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(builder.mediaLayoutType == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // The network's own view is used only for render type 1 when one was given. Otherwise a
        // media URL, if there is one, is loaded as an image; with neither, the row has no media.
        if (builder.renderType == 1 && builder.mediaView != null) {
            row.addView(builder.mediaView, new LinearLayout.LayoutParams(builder.mediaW, builder.mediaH));
        } else if (!TextUtils.isEmpty(builder.mediaUrl)) {
            row.addView(image(builder.mediaUrl), new LinearLayout.LayoutParams(builder.mediaW, builder.mediaH));
        }
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(builder.title));
        texts.addView(text(builder.desc));
        row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(text(builder.ctaText));
        if (builder.adOptionsView != null) {
            row.addView(builder.adOptionsView);
        }
        // The ad's layout becomes this view's child. If it already has a parent, for example from
        // an earlier render, addView throws IllegalStateException.
        builder.nativeAdLayout.addView(row);
        addView(builder.nativeAdLayout);
        // Success is reported synchronously, before any URL image has arrived.
        listener.onRenderSuccess(this);
    }

    private TextView text(String value) {
        TextView view = new TextView(getContext());
        view.setText(value);
        return view;
    }

    /** Hears whether the ad could be laid out. */
    public interface AdViewRenderListener {
        void onRenderFail(String msg);

        void onRenderSuccess(AdView adView);
    }

    /** The ad's parts and how to lay them out. */
    public static class AdViewBuilder {
        private int renderType;
        private ViewGroup nativeAdLayout;
        private View mediaView;
        private String title;
        private String desc;
        private String ctaText;
        private int mediaLayoutType;
        /**
         * Both media dimensions stay WRAP_CONTENT until set.
         */
        private int mediaH = LayoutParams.WRAP_CONTENT;
        private int mediaW = LayoutParams.WRAP_CONTENT;

        /** 1: the ad's own media view. */
        public AdViewBuilder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public AdViewBuilder setNativeAdLayout(ViewGroup nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public AdViewBuilder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public AdViewBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AdViewBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public AdViewBuilder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        /** 1: the media beside the texts, else above them. */
        public AdViewBuilder setMediaLayoutType(int mediaLayoutType) {
            this.mediaLayoutType = mediaLayoutType;
            return this;
        }

        public AdViewBuilder setMediaH(int mediaH) {
            this.mediaH = mediaH;
            return this;
        }

        public AdViewBuilder setMediaW(int mediaW) {
            this.mediaW = mediaW;
            return this;
        }

        public AdView build(Context context) {
            return new AdView(context, this);
        }

        private String mediaUrl;
        private View adOptionsView;
        private int bannerType;

        /** The media as an image at this URL (render type 0). */
        public AdViewBuilder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        /** The network's ad choices view, put after the call to action. */
        public AdViewBuilder setAdOptionsView(View adOptionsView) {
            this.adOptionsView = adOptionsView;
            return this;
        }

        /** The zone's banner type (AdViewConfig.bannerType); the layout is the same for each. */
        public AdViewBuilder setBannerType(int bannerType) {
            this.bannerType = bannerType;
            return this;
        }
    }

    private boolean timedOut;

    /** The request this ad came for timed out: it is not laid out any more and its listener is not told. */
    public void setTimeOut() {
        timedOut = true;
    }

    /** An image view that shows the image at the URL once it is loaded (in the background). */
    private ImageView image(String url) {
        ImageView view = new ImageView(getContext());
        // Each image gets its own thread. The decoded bitmap is posted back to the view, so
        // setImageBitmap runs on the UI thread.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data it cannot decode, and the view then shows
                // nothing.
                view.post(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                // A bad URL, a network error or any other failure is only logged. The view stays
                // empty, and render has already reported success.
                LogUtil.debug("AdView media not loaded: " + e);
            }
        }).start();
        return view;
    }
}
