/*
 * Receives banner ad events from a BannerAdapterBase. Each method passes the adapter, so the
 * receiver can tell which adapter raised it, and onBidPrice reports a bid.
 */
package app.ads.callback;

import com.synovan.adapters.BannerAdapterBase;

public interface BannerAdCallback {
    void onReceiveAdSuccess(BannerAdapterBase adapter);

    void onReceiveAdFailed(BannerAdapterBase adapter, String errMsg);

    void onClickAd(BannerAdapterBase adapter);

    void onShowAd(BannerAdapterBase adapter);

    void onCloseAd(BannerAdapterBase adapter);

    void onBidPrice(BannerAdapterBase adapter);
}
