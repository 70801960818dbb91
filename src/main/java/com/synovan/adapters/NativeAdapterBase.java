/*
 * An abstract base for native adapters: subclasses draw their ad into rootView, and every
 * lifecycle event they report through tell goes to one NativeAdCallback. Both show entries end in
 * startShowAd(params), with null meaning that no placement params were given.
 */
package com.synovan.adapters;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jh.view.NativeGameAdContainer;

import app.ads.callback.NativeAdCallback;
import config.AdPlatConfig;
import config.NativeAdzConfigInfo;

/** The base of the native adapters that the game places: their ads render in a root view where the caller's render params say, and their events go to a NativeAdCallback. */
public abstract class NativeAdapterBase extends AdapterBase {
    /**
     * Protected so that subclasses can add the ad's view to it.
     */
    protected RelativeLayout rootView;
    private final NativeAdCallback callback;

    public NativeAdapterBase(RelativeLayout rootView, Context ctx, NativeAdzConfigInfo adzConfig, AdPlatConfig adPlatConfig,
                             NativeAdCallback callback) {
        super(ctx, adzConfig, adPlatConfig);
        this.rootView = rootView;
        this.callback = callback;
    }

    /** Renders the loaded ad in the root view where the params say. */
    public abstract void startShowAd(NativeGameAdContainer.NativeRenderParams params);

    /** Renders the loaded ad over the whole root view. */
    @Override
    public void startShowAd() {
        // Subclasses must treat null params as the whole-root-view case.
        startShowAd(null);
    }

    /** The show entry with the caller's render params. */
    public void showAd(NativeGameAdContainer.NativeRenderParams params) {
        startShowAd(params);
    }

    @Override
    protected void tell(int event, String msg) {
        // Maps each event code to one callback method. FAILED and TIMED_OUT both end as a failed
        // load, and they are the only events that pass msg on.
        switch (event) {
            case LOADED:
                callback.onReceiveAdSuccess(this);
                break;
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
                // Any code not listed above is reported as a bid price.
                callback.onBidPrice(this);
        }
    }
}
