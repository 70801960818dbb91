/*
 * Native banner adapter events. Besides success, failure, click, show, close and bid price, there
 * are separate notices for a deadline timeout while receiving an ad and for an explore timeout.
 * Each notice passes the adapter.
 */
package app.ads.callback;

import com.synovan.adapters.AdNativeBannerAdapter;

public interface NativeBannerAdCallback {
    void onReceiveAdSuccess(AdNativeBannerAdapter adapter);

    void onReceiveAdFailed(AdNativeBannerAdapter adapter, String errMsg);
    
    void onReceiveAdFailDeadLineTimeOut(AdNativeBannerAdapter adapter);
    
    void onExploreTimeOut(AdNativeBannerAdapter adapter);

    void onClickAd(AdNativeBannerAdapter adapter);

    void onShowAd(AdNativeBannerAdapter adapter);

    void onCloseAd(AdNativeBannerAdapter adapter);

    void onBidPrice(AdNativeBannerAdapter adapter);
}
