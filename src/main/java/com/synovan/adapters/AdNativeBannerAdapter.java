/*
 * Connects a banner adapter to a root view and to its NativeBannerAdCallback. A subclass builds
 * the ad's view and places it with addAdView, and the events AdapterBase raises arrive in tell and
 * go on to the callback with this adapter as the source. Unlike the other format bases, a timeout
 * gets its own callback with no message.
 */
package com.synovan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ads.callback.NativeBannerAdCallback;
import config.AdPlatConfig;
import config.AdViewConfig;

/** The base of the banner adapters that show in a root view: their events go to a NativeBannerAdCallback. */
public abstract class AdNativeBannerAdapter extends AdapterBase {
    protected ViewGroup rootView;
    private final NativeBannerAdCallback callback;

    public AdNativeBannerAdapter(ViewGroup rootView, Context ctx, AdViewConfig adzConfig, AdPlatConfig adPlatConfig,
                                 NativeBannerAdCallback callback) {
        super(ctx, adzConfig, adPlatConfig);
        this.rootView = rootView;
        this.callback = callback;
    }

    /** Puts the ad's view into the root view. */
    protected void addAdView(View view) {
        // A view that already has a parent can't be added to another ViewGroup, so it is taken off
        // its old one first; a view with no parent goes straight in.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView.addView(view);
    }

    @Override
    protected void tell(int event, String msg) {
        switch (event) {
            case LOADED:
                callback.onReceiveAdSuccess(this);
                break;
            case FAILED:
                callback.onReceiveAdFailed(this, msg);
                break;
            // A timeout reaches onReceiveAdFailDeadLineTimeOut, not onReceiveAdFailed, and the
            // "request time out" message is dropped.
            case TIMED_OUT:
                callback.onReceiveAdFailDeadLineTimeOut(this);
                break;
            case SHOWN:
                callback.onShowAd(this);
                break;
            case CLICKED:
                callback.onClickAd(this);
                break;
            case CLOSED:
                callback.onCloseAd(this);
                break;
            default:
                callback.onBidPrice(this);
        }
    }

    /** Puts the ad's view into the root view with the given layout params. */
    protected void addAdView(View view, RelativeLayout.LayoutParams params) {
        // Same detach step as the other overload; the params decide how the view sits inside the
        // root.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView.addView(view, params);
    }
}
