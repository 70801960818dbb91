/*
 * Runs a Vungle rewarded video through server-to-server bidding. preLoadBid reads the app id and
 * placement id from adIdVals and builds a BidRequest with a Vungle bidding token. onBidResult
 * stores the ad markup and reports the price. startRequestAd then creates a RewardedAd for the
 * placement and loads that markup. mRewardedAdListener turns the SDK events into the base class
 * notify calls, and receiveBidResult forwards the win or loss URLs.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ads.callback.VideoAdCallback;
import config.AdPlatConfig;
import config.AdzConfigInfo;
import bidding.BidRequest;
import bidding.BidResult;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import com.common.common.AppContextHolder;
import com.common.common.utils.AdStringUtils;
import com.common.common.utils.LogUtil;

import java.util.Map;

public class VungleS2SRewardedAdapter extends InterstitialAdapterBase {
    // 您自己平台的 id
    public static final int ADPLAT_S2S_ID = 790;

    private RewardedAd mRewardedAd;

    /**
     * Filled by preLoadBid from the second config value; startRequestAd relies on it, so
     * preLoadBid must run first.
     */
    private String placementId = null;
    private BidResult resultBidder;
    /**
     * The bid payload from onBidResult, passed to RewardedAd.load.
     */
    private String adMarkup;

    /**
     * sAdVal 第一个位置是 app id 第二个位置是 placement id
     */
    public VungleS2SRewardedAdapter(Context ctx, AdzConfigInfo adzConfig, AdPlatConfig adPlatConfig, VideoAdCallback adListener) {
        super(ctx, adzConfig, adPlatConfig, adListener);
    }

    /**
     * 日志打印，方便集成调试
     * @param msg
     */
    private void log(String msg){
        String platName = adPlatConfig.platId + "------" + "Vungle S2S Video ";
        LogUtil.debug(platName + msg);
    }

    /**
     *  Vungle 是否准备好广告的回调
     */
    @Override
    public boolean isLoaded() {
        // Ready only when an ad object exists and the SDK says it can play.
        return mRewardedAd != null && mRewardedAd.canPlayAd();
    }

    /**
     * 竞价结果回调
     */
    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The markup is stored for startRequestAd, and the price is reported through
        // notifyBidPrice.
        this.adMarkup = resultBidder.getPayLoad();
        double price = resultBidder.getPrice();
        notifyBidPrice(price);
    }

    /**
     * 是否清除广告缓存
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    protected BidRequest preLoadBid() {

        log(" preLoadBid");

        // 参数数量，根据实际情况
        String[] sAdVal = adPlatConfig.adIdVals.split(",");
        // For example "app1,plc2" gives app id "app1" and placement "plc2"; with fewer than two
        // values no bid is made.
        if (sAdVal.length < 2) {
            return null;
        }
        placementId = sAdVal[1];
        // If the Vungle SDK is not initialised, init is started with the app id and this round is
        // skipped.
        if(!VungleSdkManager.getInstance().isInit()){
            VungleSdkManager.getInstance().initSDK(ctx, sAdVal[0], null);
            log(" vungle s2s not init");
            return null;
        }
        // The bidding token is taken with the application context, not the activity.
        String bidToken = VungleAds.getBiddingToken(AppContextHolder.getContext().getApplicationContext());
        BidRequest request = new BidRequest()
                .setAppId(sAdVal[0])
                .setPlacementId(placementId)
                .setPlatId(AdStringUtils.valueOf(7))
                .setAdzTag(AdStringUtils.valueOf(adPlatConfig.platId))
                .setInstl(0)
                .setToken(bidToken)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor is sent unless the custom param is exactly "0"; a missing key also sends it.
        boolean s2s_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0") ;
        if(s2s_return_floor_price){
            request.setS2s_return_floor_price(s2s_return_floor_price);
            request.setBidFloor(getConfigAdPrice());// 设置底价
            request.setBidFloorCur("USD"); // 设置底价的货币单位
        }

        return request;
    }

    @Override
    public void receiveBidResult(boolean isWin, double bidPrice, String extMsg, Map<String, Object> extMap) {
        super.receiveBidResult(isWin, bidPrice, extMsg, extMap);
        if(resultBidder == null){
            return;
        }
        // Passes the stored win and loss URLs with the final price and message.
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), bidPrice, extMsg);
    }

    @Override
    public void requestTimeOut() {
        // A timeout is only logged here; it does not call finish.
        log("requestTimeOut ");
    }

    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // A null ad falls back to an empty creative id.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyVideoStarted();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            // The end of the ad is reported to the caller as a close.
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");
            // Completion and reward are both reported when Vungle grants the reward.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd,
                                     @NonNull VungleError adError) {
            log("onAdFailedToLoad " + adError.getErrorMessage());
            notifyRequestAdFail(adError.getCode(),adError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToPlay ");
            // A play failure reports the error and then a close, ending the show flow.
            notifyShowAdError(adError.getCode(),adError.getErrorMessage());
            notifyCloseVideoAd();
        }

    };

    /**
     * 发起广告请求
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Each request builds a new RewardedAd with a default AdConfig. True is returned right
        // away, and the load result arrives through mRewardedAdListener.
        mRewardedAd = new RewardedAd(ctx, placementId, new AdConfig());
        mRewardedAd.setAdListener(mRewardedAdListener);

        mRewardedAd.load(adMarkup);
        return true;
    }

    /**
     * 准备好了，展示您的广告吧
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Play is posted to the UI thread only while the activity is live, and it is skipped
        // unless isLoaded is true.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    if (isLoaded()) {
                        mRewardedAd.play(ctx);
                    }
                }
            });
        }


    }

}
