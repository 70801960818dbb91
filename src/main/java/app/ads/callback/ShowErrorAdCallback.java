/*
 * Adapter-free ad listener that also reports a failure to show, with a message.
 */
package app.ads.callback;

public interface ShowErrorAdCallback {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String errMsg);

    void onClickAd();

    void onShowAd();

    void onShowAdError(String errMsg);

    void onCloseAd();
}
