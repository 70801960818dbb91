/*
 * Native ad events from a NativeAdapterBase. Each method passes the adapter that raised it,
 * covering load, click, show, close and a bid price notice.
 */
package app.ads.callback;

import com.synovan.adapters.NativeAdapterBase;

public interface NativeAdCallback {
    void onReceiveAdSuccess(NativeAdapterBase adapter);

    void onReceiveAdFailed(NativeAdapterBase adapter, String errMsg);

    void onClickAd(NativeAdapterBase adapter);

    void onShowAd(NativeAdapterBase adapter);

    void onCloseAd(NativeAdapterBase adapter);

    void onBidPrice(NativeAdapterBase adapter);
}
