/*
 * Lifecycle events raised by an AdInterstitialAdapter, covering load success or failure with a
 * message, click, show and close. Each passes the adapter, and onBidPrice reports a bid.
 */
package app.ads.callback;

import com.synovan.adapters.AdInterstitialAdapter;

public interface InterstitialAdCallback {
    void onReceiveAdSuccess(AdInterstitialAdapter adapter);

    void onReceiveAdFailed(AdInterstitialAdapter adapter, String errMsg);

    void onClickAd(AdInterstitialAdapter adapter);

    void onShowAd(AdInterstitialAdapter adapter);

    void onCloseAd(AdInterstitialAdapter adapter);

    void onBidPrice(AdInterstitialAdapter adapter);
}
