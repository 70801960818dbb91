/*
 * Turns the shared AdapterBase events into VideoAdCallback calls for video adapters, passing
 * itself as the source. The video-only events, completion and reward, have their own notify
 * methods that call the callback directly, outside tell.
 */
package com.synovan.adapters;

import android.content.Context;

import app.ads.callback.VideoAdCallback;
import config.AdPlatConfig;
import config.AdzConfigInfo;

/** The base of the video (rewarded) adapters: their events go to a VideoAdCallback. */
public abstract class InterstitialAdapterBase extends AdapterBase {
    private final VideoAdCallback callback;

    public InterstitialAdapterBase(Context ctx, AdzConfigInfo adzConfig, AdPlatConfig adPlatConfig, VideoAdCallback callback) {
        super(ctx, adzConfig, adPlatConfig);
        this.callback = callback;
    }

    public abstract boolean isLoaded();

    /**
     * Also reached from tell for SHOWN, so notifyShowAd and this method lead to the same callback.
     */
    protected void notifyVideoStarted() {
        callback.onVideoStarted(this);
    }

    protected void notifyVideoCompleted() {
        callback.onVideoCompleted(this);
    }

    protected void notifyVideoRewarded(String reward) {
        callback.onVideoRewarded(this, reward);
    }

    /**
     * Also reached from tell for CLOSED, so notifyCloseAd lands here too.
     */
    protected void notifyCloseVideoAd() {
        callback.onVideoAdClosed(this);
    }

    @Override
    protected void tell(int event, String msg) {
        switch (event) {
            case LOADED:
                callback.onVideoAdLoaded(this);
                break;
            // Failure and timeout both become onVideoAdFailedToLoad with AdapterBase's message.
            case FAILED:
            case TIMED_OUT:
                callback.onVideoAdFailedToLoad(this, msg);
                break;
            case SHOWN:
                notifyVideoStarted();
                break;
            case CLICKED:
                callback.onVideoAdClicked(this);
                break;
            case CLOSED:
                notifyCloseVideoAd();
                break;
            default:
                callback.onBidPrice(this);
        }
    }
}
