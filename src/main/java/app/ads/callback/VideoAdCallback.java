/*
 * Video ad events raised by an InterstitialAdapterBase, covering load success or failure, start,
 * close, completion, click and a reward carried as a string. There is also a bid price notice, and
 * each event passes the adapter that raised it.
 */
package app.ads.callback;

import com.synovan.adapters.InterstitialAdapterBase;

public interface VideoAdCallback {

    void onVideoAdLoaded(InterstitialAdapterBase adapter);
    void onVideoAdFailedToLoad(InterstitialAdapterBase adapter, String error);
    void onVideoStarted(InterstitialAdapterBase adapter);
    void onVideoAdClosed(InterstitialAdapterBase adapter);
    void onVideoCompleted(InterstitialAdapterBase adapter);
    void onVideoAdClicked(InterstitialAdapterBase adapter);
    void onVideoRewarded(InterstitialAdapterBase adapter, String reward);

    void onBidPrice(InterstitialAdapterBase adapter);

}
