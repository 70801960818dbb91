/*
 * Lifecycle events for a BiddingAdAdapter. Every method passes the adapter so the receiver can
 * tell which one fired, and onBidPrice reports its bid.
 */
package app.ads.callback;

import com.synovan.adapters.BiddingAdAdapter;

public interface BiddingAdCallback {
    void onReceiveAdSuccess(BiddingAdAdapter adapter);

    void onReceiveAdFailed(BiddingAdAdapter adapter, String errMsg);

    void onClickAd(BiddingAdAdapter adapter);

    void onShowAd(BiddingAdAdapter adapter);

    void onCloseAd(BiddingAdAdapter adapter);

    void onBidPrice(BiddingAdAdapter adapter);
}
