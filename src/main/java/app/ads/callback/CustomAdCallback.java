/*
 * Lifecycle events for a CustomAdAdapter. Each method passes the adapter that raised it, and
 * onBidPrice reports its bid alongside load, click, show and close.
 */
package app.ads.callback;

import com.synovan.adapters.CustomAdAdapter;

public interface CustomAdCallback {
    void onReceiveAdSuccess(CustomAdAdapter adapter);

    void onReceiveAdFailed(CustomAdAdapter adapter, String errMsg);

    void onClickAd(CustomAdAdapter adapter);

    void onShowAd(CustomAdAdapter adapter);

    void onCloseAd(CustomAdAdapter adapter);

    void onBidPrice(CustomAdAdapter adapter);
}
