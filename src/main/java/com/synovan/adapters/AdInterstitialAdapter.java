/*
 * Routes the shared AdapterBase events of an interstitial adapter to its InterstitialAdCallback,
 * passing itself so the callback knows which adapter spoke. Subclasses do the network work and
 * raise events through AdapterBase's notify methods, which end in tell.
 */
package com.synovan.adapters;

import android.content.Context;

import app.ads.callback.InterstitialAdCallback;
import config.AdPlatConfig;
import config.AdzConfigInfo;

/** The base of the interstitial adapters: their events go to an InterstitialAdCallback. */
public abstract class AdInterstitialAdapter extends AdapterBase {
    private final InterstitialAdCallback callback;

    public AdInterstitialAdapter(Context ctx, AdzConfigInfo adzConfig, AdPlatConfig adPlatConfig, InterstitialAdCallback callback) {
        super(ctx, adzConfig, adPlatConfig);
        this.callback = callback;
    }

    public abstract boolean isLoaded();

    @Override
    protected void tell(int event, String msg) {
        switch (event) {
            case LOADED:
                callback.onReceiveAdSuccess(this);
                break;
            // A failure and a timeout look the same to this callback: both reach onReceiveAdFailed
            // with the message AdapterBase built, such as "-1 request refused" or "request time
            // out".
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
            // BID_PRICE, and any code with no case above, lands here.
            default:
                callback.onBidPrice(this);
        }
    }
}
