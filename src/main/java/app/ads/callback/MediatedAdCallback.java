/*
 * Lifecycle events for a MediatedAdAdapter. Each method passes the adapter that raised it, so one
 * receiver can handle several adapters, and onBidPrice reports a bid.
 */
package app.ads.callback;

import com.synovan.adapters.MediatedAdAdapter;

public interface MediatedAdCallback {
    void onReceiveAdSuccess(MediatedAdAdapter adapter);

    void onReceiveAdFailed(MediatedAdAdapter adapter, String errMsg);

    void onClickAd(MediatedAdAdapter adapter);

    void onShowAd(MediatedAdAdapter adapter);

    void onCloseAd(MediatedAdAdapter adapter);

    void onBidPrice(MediatedAdAdapter adapter);
}
