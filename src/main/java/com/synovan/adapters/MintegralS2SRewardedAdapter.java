/*
 * Runs a Mintegral rewarded video through server-to-server bidding. preLoadBid builds a BidRequest
 * from adIdVals and the buyer uid token. onBidResult then stores the winning payload and reports
 * its price. startRequestAd creates a bid handler on the UI thread and loads that payload, and
 * rewardVideoListener maps the SDK events to the base class notify calls. receiveBidResult
 * forwards the win or loss URLs. The calls must come in that order, because mUnitid and mPayload
 * are only filled by the earlier steps.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import app.ads.callback.VideoAdCallback;
import config.AdPlatConfig;
import config.AdzConfigInfo;
import bidding.BidRequest;
import bidding.BidResult;

import com.common.common.utils.AdStringUtils;
import com.common.common.utils.LogUtil;

import java.util.Map;

public class MintegralS2SRewardedAdapter extends InterstitialAdapterBase {
    // 您自己平台的 id
    public static final int ADPLAT_S2S_ID = 789;

    /**
     * A new handler is created on each startRequestAd; onFinishClearCache detaches its listener
     * and drops it.
     */
    private MBBidRewardVideoHandler mMTGRewardVideoHandler;
    private String mAppid;
    private String mUnitid;
    /**
     * Set by onBidResult; receiveBidResult reports nothing beyond the super call until it is
     * present.
     */
    private BidResult resultBidder;
    /**
     * The bid payload handed to loadFromBid; if it is empty, startRequestAd creates the handler
     * but loads nothing.
     */
    private String mPayload;

    /**
     * sAdVal 第一个位置是 app id 第二个位置不用 第三个位置是 unit id
     */
    public MintegralS2SRewardedAdapter(Context ctx, AdzConfigInfo adConfig, AdPlatConfig adPlatConfig, VideoAdCallback adListener) {
        super(ctx, adConfig, adPlatConfig, adListener);

    }

    /**
     * 日志打印，方便集成调试
     * @param msg
     */
    private void log(String msg){
        String platName = adPlatConfig.platId + "------" + "Mintegral S2S Video ";
        LogUtil.debug(platName + msg);
    }

    /**
     *  当前平台是否准备好广告的回调
     */
    @Override
    public boolean isLoaded() {
        // Readiness is decided by the handler's isBidReady, not by a flag in this class.
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady();
    }

    /**
     * 竞价结果回调
     */
    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The payload is stored for startRequestAd, and the price is passed on through
        // notifyBidPrice.
        mPayload = this.resultBidder.getPayLoad();
        double price = this.resultBidder.getPrice();
        notifyBidPrice(price);
        log(" onBidResult mPayload " + mPayload);
    }

    /**
     * 是否清除广告缓存
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The listener is cleared before the handler is dropped, so late SDK events no longer
        // reach this adapter.
        if(mMTGRewardVideoHandler != null){
            // 清理监听
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;

        }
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
        // For example "app1,x,unit9" gives app id "app1" and unit id "unit9", and the middle value
        // is ignored. With fewer than three values no bid is made.
        if (sAdVal.length < 3) {
            return null;
        }
        mAppid = sAdVal[0];
        mUnitid = sAdVal[2];
        // Returning null means this adapter takes no part in the current bid round.
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not yet initialised, init is started with the full adIdVals and this round
        // is skipped, so a later round can bid.
        if(!SdkInitializer.getInstance().isInit()){
            SdkInitializer.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The buyer uid from the Mintegral BidManager is sent as the bid token.
        String buyerUid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerUid);
        BidRequest request = new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(AdStringUtils.valueOf(15))
                .setAdzTag(AdStringUtils.valueOf(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerUid)
                .setSdkVer("MAL_16.9.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor is sent unless the custom param is exactly "0". A missing key gives null, and
        // TextUtils.equals(null, "0") is false, so the floor price is still sent.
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
        // Passes the stored win (nurl) and loss (lurl) URLs together with the final price and
        // message.
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), bidPrice, extMsg);

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 发起广告请求
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // ctx must be an Activity; the request is refused when it is null or finishing.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler uses mUnitid, which preLoadBid set, and it replaces any earlier
                // handler without clearing that handler's listener.
                mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", mUnitid);
                mMTGRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
                if (!TextUtils.isEmpty(mPayload) && mMTGRewardVideoHandler != null) {
                    mMTGRewardVideoHandler.loadFromBid(mPayload);
                }
            }
        });
        return true;
    }

    /**
     * 准备好了，展示您的广告吧
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // Showing is skipped silently if the handler is missing or not bid-ready.
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                    mMTGRewardVideoHandler.showFromBid();
                }
            }
        });

    }

    RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log( "onLoadSuccess");
        }

        /**
         * 请用onVideoLoadSuccess回调来判断广告加载成功
         * 广告成功的回调
         *
         * @param mBridgeIds IDs类
         */
        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {

            log("onVideoLoadSuccess:"+mBridgeIds.getUnitId());

            // The load counts as a success only when the handler is really bid-ready; otherwise it
            // is reported as failure -999, so the caller requests again.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                String requestId = mMTGRewardVideoHandler.getRequestId();
                String requestIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log( "creativeId:" + requestId);
                log(" creativeIdWithUnitId:" + requestIdWithUnitId);
                // The handler's request id is recorded as the creative id.
                setCreativeId(requestId);
                // 广告成功
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail( -999, "虽然返回成功，实际失败，重新请求");
            }

        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            log("onVideoLoadFail"+" errorMsg = " + s);
            // 广告失败的回调
            notifyRequestAdFail(-999,s);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            // 广告展示成功
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose");
            // 广告关闭的回调
            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("onShowFail");
            // A show failure reports the error and then a close, so the caller's show flow still
            // ends.
            notifyShowAdError(-999,s);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked");
            //广告点击的回调
            notifyClickAd();

        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            // 广告视频播放完成的回调
            log("onVideoComplete");
            // Completion and reward both fire on video complete, and the reward carries an empty
            // string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow");
        }
    };

}
