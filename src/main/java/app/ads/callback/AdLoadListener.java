/*
 * Receives ad lifecycle events that each carry a stepTag string, including video completion and
 * reward. The nested TryShowCallback reports a failed show attempt with a reason, or a successful
 * one with a bid price, error type and adx tag.
 */
package app.ads.callback;

public interface AdLoadListener {

    void onAdLoad(String stepTag);
    void onAdLoadFailed(String stepTag, String failReason);

    void onClickAd(String stepTag);
    void onShowAd(String stepTag);
    void onCloseAd(String stepTag);

    void onVideoCompleted(String stepTag);
    void onVideoRewarded(String stepTag, String failReason);

    interface TryShowCallback {

        void onTryShowFailed(String stepTag, String failReason);
        void onTryShowSuccess(String stepTag, double bidPrice, int errType, String adxTag);

    }
}
