/*
 * Connects a banner adapter to a root view and to its BannerAdCallback: a subclass builds its view
 * and places it with addAdView, and the events AdapterBase raises pass through tell to the
 * callback with this adapter as the source.
 */
package com.synovan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ads.callback.BannerAdCallback;
import config.AdPlatConfig;
import config.AdViewConfig;

/** The base of the banner adapters that lay their ad out in a root view: their events go to a BannerAdCallback. */
public abstract class BannerAdapterBase extends AdapterBase {
    protected ViewGroup rootView;
    private final BannerAdCallback callback;

    public BannerAdapterBase(ViewGroup rootView, Context ctx, AdViewConfig adzConfig, AdPlatConfig adPlatConfig,
                             BannerAdCallback callback) {
        super(ctx, adzConfig, adPlatConfig);
        this.rootView = rootView;
        this.callback = callback;
    }

    public abstract boolean isLoaded();

    /** Puts the ad's view into the root view with the given layout. */
    protected void addAdView(View view, ViewGroup.LayoutParams params) {
        // A view can't join a new ViewGroup while it still has a parent, so it is removed from its
        // old one first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView.addView(view, params);
    }

    @Override
    protected void tell(int event, String msg) {
        switch (event) {
            case LOADED:
                callback.onReceiveAdSuccess(this);
                break;
            // A timeout is told as a failure with the message "request time out"; BID_PRICE and
            // unknown codes go to onBidPrice.
            case FAILED:
            case TIMED_OUT:
                callback.onReceiveAdFailed(this, msg);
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
}
