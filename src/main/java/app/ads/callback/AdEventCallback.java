/*
 * Listener contract for one ad's load result, click, display and close.
 */
package app.ads.callback;

public interface AdEventCallback {

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String errMsg);

    void onClickAd();

    void onShowAd();

    void onCloseAd();

}
