/*
 * Adapter-free ad listener for load success or failure, click, display and close.
 */
package app.ads.callback;

public interface BasicAdCallback {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String errMsg);

    void onClickAd();

    void onShowAd();

    void onCloseAd();
}
