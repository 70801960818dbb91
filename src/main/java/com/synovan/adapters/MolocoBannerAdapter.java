/*
 * Serves a Moloco banner through server-to-server bidding. preLoadBid starts the SDK, or fetches a
 * bid token and builds the bid request. onBidResult stores the returned payload and price, and
 * receiveBidResult reports the win or loss with the notice URL filled in. startRequestAd creates a
 * banner and loads it with the stored payload, and startShowAd attaches it on the UI thread. The
 * calls must come in that order, because startRequestAd needs the mediationInfo set by preLoadBid
 * and the payload stored by onBidResult.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.AdStringUtils;
import com.common.common.utils.LogUtil;
import com.jh.biddingkit.utils.BiddingThreadPool;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.BannerAdShowListener;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;

import tracking.BurlReporter;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdViewConfig;
import app.ads.callback.NativeBannerAdCallback;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MolocoBannerAdapter extends AdNativeBannerAdapter {

    public static final int ADPLAT_S2S_ID = 415;
    /**
     * Created in the startRequestAd callback, attached by startShowAd and destroyed by
     * onFinishClearCache.
     */
    private Banner adView;
    /**
     * Last bid result received; its nurl and lurl feed receiveBidResult and its burl is reported
     * on show.
     */
    private BidResult resultBidder;
    /**
     * Ad markup passed to Banner.load; while it is empty, startRequestAd refuses to start.
     */
    private String mPayload;
    /**
     * Written on the SDK's token callback and read by preLoadBid once the latch wait ends.
     */
    private String token;
    private MediationInfo mediationInfo;

    public MolocoBannerAdapter(ViewGroup viewGroup, Context context, AdViewConfig adViewConfig, AdPlatConfig adPlatConfig, NativeBannerAdCallback adCallback) {
        super(viewGroup, context, adViewConfig, adPlatConfig, adCallback);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Moloco S2S Banner ";
        LogUtil.debug(tag + msg);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        mPayload = bidResult.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        if (adView != null) {
            if (rootView != null) {
                rootView.removeView(adView);
                adView.destroy();
            }
        }
    }

    //广告请求结果通知AdLoadListener
    AdLoad.Listener loadListener = new AdLoad.Listener() {
        // Request success is reported here, after the payload loads, not when the banner is
        // created.
        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onLoadSuccessed");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            log("onLoadFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            notifyRequestAdFail(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }
    };

    //广告展示结果通知
    BannerAdShowListener showListener = new BannerAdShowListener() {
        // After the show is reported, the burl is sent on a pool thread; the burl is read again
        // inside the task because a later onBidResult may replace resultBidder before it runs.
        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdShowSuccess");
            notifyShowAd();
            if (resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())) {
                BiddingThreadPool.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String burl = resultBidder.getBurl();
                        if (!TextUtils.isEmpty(burl)) {
                            BurlReporter.report(burl, 1000);
                        }
                    }
                });
            }
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            log("onAdHidden");
        }

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onAdClicked");
            notifyClickAd();
        }
    };

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");

        // adIdVals holds the app id and the placement id, separated by a comma: "abc,123" gives
        // app "abc" and placement "123", while "abc" or "abc," (split drops the trailing empty
        // entry) yields one entry and no bid.
        String[] adIdValsList = adPlatConfig.adIdVals.split(",");
        if (adIdValsList.length < 2) {
            log("参数配置错误 ");
            return null;
        }

        String mAppId = adIdValsList[0];
        String mPid = adIdValsList[1];
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPid)) {
            return null;
        }
        mediationInfo = new MediationInfo("Adv");
        // While the SDK is not yet initialised, this call only starts initialisation and places no
        // bid; a later call fetches a token.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, mAppId, null);
            return null;
        }
        // A token from an earlier round is not sent again.
        token = null;
        // Blocks this thread until the token callback counts down or the wait times out.
        CountDownLatch latch = new CountDownLatch(1);
        log("Moloco getBidToken");
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String bidToken, @Nullable MolocoAdError.ErrorType errorType) {
                // An error result only logs and never counts down, so the wait then runs to its
                // full timeout.
                if (errorType != null) {
                    log("onBidTokenResult errorCode " + errorType.getErrorCode() + " msg " + errorType.getDescription());
                }
                if (errorType == null && latch != null) {
                    token = bidToken;
                    latch.countDown();
                }
            }
        });
        try {
            log("latch await");
            // The wait in milliseconds comes from the slot's "moloco_token_wait_time" custom
            // parameter, with 150 passed as the fallback.
            latch.await(AdStringUtils.toInt(adzConfig.customParams.get("moloco_token_wait_time"), 150), TimeUnit.MILLISECONDS);  // 等待bidToken
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // Restores the interrupt flag so callers still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        }
        // No token within the wait means this round places no bid.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        log("Moloco getBidToken success ");
        return new BidRequest().setAppId(mAppId).setPlacementId(mPid).setIdVal(adPlatConfig.adIdVals).setPlatId(AdStringUtils.valueOf(168))
                .setAdzTag(AdStringUtils.valueOf(adPlatConfig.platId)).setInstl(0).setToken(token).setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWinner, double outPrice, String lossReason, Map<String, Object> extendData) {
        log(" receiveBidResult " + isWinner + " price " + outPrice);
        // The base class handles the result first; win or loss URLs are only sent when a bid
        // result was stored.
        super.receiveBidResult(isWinner, outPrice, lossReason, extendData);
        if (resultBidder == null) {
            return;
        }
        String nURL = resultBidder.getNurl();
        String lURL = resultBidder.getLurl();
        // The macro is replaced by the price times 1000, so an outPrice of 1.25 puts the string of
        // 1250 in its place; the loss URL is passed unchanged.
        if (!TextUtils.isEmpty(nURL) && nURL.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            String replacePrice = AdStringUtils.doubleToString(outPrice * 1000);
            nURL = nURL.replace("${AUCTION_MINIMUM_BID_TO_WIN}", replacePrice);
        }
        notifyDisplayWinner(isWinner, nURL, lURL, outPrice, lossReason);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adIdValsList = adPlatConfig.adIdVals.split(",");
        if (adIdValsList.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        String mAppId = adIdValsList[0];
        String mPid = adIdValsList[1];
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(mPayload)) {
            return false;
        }
        // Creation is asynchronous, so true only means it started: a null banner reports a request
        // failure, and a banner is loaded with the bid payload.
        Moloco.createBanner(mediationInfo, mPid, null, new Function2<Banner, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(Banner banner, MolocoAdError.AdCreateError adCreateError) {

                if (banner == null) {
                    log("createBanner null");
                    notifyRequestAdFail(adCreateError.getErrorCode(), adCreateError.getDescription());
                } else {
                    adView = banner;
                    // The show listener is attached before load, so no show event is missed.
                    adView.setAdShowListener(showListener);
                    adView.load(mPayload, loadListener);
                }
                return Unit.INSTANCE;
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is taken from any earlier parent first, because Android refuses to add
                // a view that already has a parent.
                if (adView != null) {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    addAdView(adView);
                }
            }
        });
    }
}
