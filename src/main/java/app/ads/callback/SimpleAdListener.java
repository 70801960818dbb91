/*
 * Adapter-free ad listener for load result, click, display and close.
 */
package app.ads.callback;

public interface SimpleAdListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String errMsg);

    void onClickAd();

    void onShowAd();

    void onCloseAd();

}
