/*
 * Takes the views a network filled in for a native ad and, on render, moves them into a fixed
 * structure. The main image sits above a row of icon, a title-and-description column and the
 * action. That structure replaces the layout's old children, a close view is pinned over it, and
 * the layout moves into the game's root view. Closing removes the layout from that root view and
 * tells the callback.
 */
package com.jh.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/** A native ad that the game places: its image, icon, title, description and action laid out in the ad's layout, put in a root view where the render params say. */
public class NativeGameAdContainer {
    public final NativeAdBuilder builder;

    private NativeGameAdContainer(NativeAdBuilder builder) {
        this.builder = builder;
    }

    /**
     * Lays out the ad's parts in its layout with a close view, puts the layout in the root view at the params' place
     * and size (the whole root view without params), and tells the callback; the close view removes it and tells close().
     */
    public void render(Activity activity, NativeRenderParams params, NativeRenderCallback callback, RelativeLayout rootView) {
        RelativeLayout layout = builder.nativeAdLayout;
        // Root view, layout and title view are required; image, icon, description and action are
        // each skipped by add when null.
        if (rootView == null || layout == null || builder.titleView == null) {
            callback.onRenderFailure();
            return;
        }
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        add(column, builder.imageView);
        LinearLayout row = new LinearLayout(activity);
        add(row, builder.iconView);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        add(texts, builder.titleView);
        add(texts, builder.descView);
        // Width 0 with weight 1 lets the texts fill the row's space left after the icon and
        // action.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        add(row, builder.actionView);
        column.addView(row);
        // Clearing first makes a second render rebuild the structure rather than stack a copy; add
        // has already detached the parts from the old one.
        layout.removeAllViews();
        layout.addView(column);
        TextView close = new TextView(activity);
        close.setText("X");
        // The listener captures this render's root view and layout, so a close removes the layout
        // from that root view.
        close.setOnClickListener(v -> {
            rootView.removeView(layout);
            callback.close();
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no vertical rule the close view stays at the top right, drawn above the column
        // added before it.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(close, closeParams);

        // Example: params (20, 40, 300, 250) place a 300 by 250 px ad 20 px from the root view's
        // left and 40 px from its top. Null params fill the root view with no margins.
        RelativeLayout.LayoutParams place = params == null
                ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new RelativeLayout.LayoutParams(params.width, params.height);
        if (params != null) {
            place.leftMargin = params.x;
            place.topMargin = params.y;
        }
        // A view that still has a parent cannot be added again, so a layout left in an earlier
        // parent is detached first.
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        rootView.addView(layout, place);
        // The callback gets the builder, not this container, so it can reach the parts, for
        // example through getClickView.
        callback.onRenderSuccess(builder);
    }

    private static void add(ViewGroup parent, View view) {
        if (view != null) {
            // The same detaching runs for each part, so views already placed somewhere are moved
            // in here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            parent.addView(view);
        }
    }

    /** Where the game puts the ad in the root view: left and top, width and height, in px. */
    public static class NativeRenderParams {
        public final int x;
        public final int y;
        public final int width;
        public final int height;

        public NativeRenderParams(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    /** Hears whether the ad could be laid out, and its close. */
    public interface NativeRenderCallback {
        void onRenderSuccess(NativeAdBuilder builder);

        void onRenderFailure();

        void close();
    }

    /** The ad's parts. */
    public static class NativeAdBuilder {
        private RelativeLayout nativeAdLayout;
        private TextView titleView;
        private TextView descView;
        private TextView actionView;
        private ImageView iconView;
        private View imageView;

        public NativeAdBuilder setNativeAdLayout(RelativeLayout nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public NativeAdBuilder setTitleView(TextView titleView) {
            this.titleView = titleView;
            return this;
        }

        public NativeAdBuilder setDescView(TextView descView) {
            this.descView = descView;
            return this;
        }

        public NativeAdBuilder setActionView(TextView actionView) {
            this.actionView = actionView;
            return this;
        }

        public NativeAdBuilder setIconView(ImageView iconView) {
            this.iconView = iconView;
            return this;
        }

        public NativeAdBuilder setImageView(View imageView) {
            this.imageView = imageView;
            return this;
        }

        /** The parts a tap on which is a click on the ad (null for a part the ad lacks). */
        public List<View> getClickView() {
            // Arrays.asList keeps the nulls and gives a fixed-size list of five, in this order;
            // add and remove on it throw UnsupportedOperationException.
            return Arrays.asList(imageView, iconView, titleView, descView, actionView);
        }

        public NativeGameAdContainer build() {
            return new NativeGameAdContainer(this);
        }
    }
}
