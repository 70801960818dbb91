/*
 * Adapts the BidMachine rewarded-video SDK to the host's client-side bidding flow. preLoadBid
 * starts an auction and returns at once; the price reaches the host later through notifyBidPrice,
 * and receiveBidResult passes the host's win or loss back to the SDK. startRequestAd then builds a
 * RewardedAd and loads it from that same stored request. Its listener turns SDK events into load,
 * show, click, reward and close notifications. The request and ad fields are shared across these
 * steps and released together in onFinishClearCache.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.rewarded.RewardedAd;
import io.bidmachine.rewarded.RewardedListener;
import io.bidmachine.rewarded.RewardedRequest;
import io.bidmachine.utils.BMError;

import java.util.Map;

import bidding.BidRequest;
import app.ads.callback.VideoAdCallback;
import com.common.common.utils.LogUtil;
import config.AdPlatConfig;
import config.AdzConfigInfo;

public class BidMachineRewardedAdapter extends InterstitialAdapterBase {

    public static final int ADPLAT_C2S_ID = 870;

    private RewardedRequest rewardedRequest;
    private RewardedAd rewardedAd;

    /**
     * Kept from the successful auction so the creative id can be attached when the ad later loads;
     * it stays null when the auction delivered no result.
     */
    private AuctionResult auctionResult;

    /**
     * Latches after the first show failure; nothing in this class clears it, so at most one show
     * error is reported per adapter instance.
     */
    private boolean isReportShowError = false;

    public BidMachineRewardedAdapter(
            Context ctx,
            AdzConfigInfo adzConfig,
            AdPlatConfig adPlatConfig,
            VideoAdCallback videoAdCallback) {
        super(ctx, adzConfig, adPlatConfig, videoAdCallback);
    }

    private void log(String msg){
        String tag = adPlatConfig.platId + "------Bidmachine C2S Video ";
        LogUtil.debug(tag + "-" + msg);
    }

    @Override
    public boolean isLoaded() {
        // Ready only when an ad object exists and the SDK says it can still be shown, so an ad
        // that cannot be shown counts as not loaded.
        return rewardedAd != null && rewardedAd.canShow();
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Both the ad and the request are destroyed and nulled, so isLoaded turns false at once
        // and the next round needs a fresh preLoadBid.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        if (rewardedRequest != null) {
            rewardedRequest.destroy();
            rewardedRequest = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        if ((this.ctx == null) || ((Activity) this.ctx).isFinishing()) {
            return null;
        }

        // Only the first comma-separated value is used. split drops trailing empty parts, so a
        // value made only of commas such as ",," gives an empty array and no bid, while an empty
        // string still gives one empty element.
        String[] adzArr = adPlatConfig.adIdVals.split(",");
        if (adzArr.length < 1) {
            return null;
        }
        // When the SDK is not yet initialized, this call starts initialization and skips the
        // current round; a later call after init can bid.
        if (!BidMachineInitManager.getInstance().isInit()) {
            BidMachineInitManager.getInstance().initSDK(ctx, adzArr[0], null);
            return null;
        }

        // The placement is the first config value plus "video", e.g. "abc,def" becomes "abcvideo".
        String placementId = adzArr[0] + "video";
        rewardedRequest = new RewardedRequest.Builder().setPlacementId(placementId)
                .setListener(new RewardedRequest.AdRequestListener() {
                    @Override
                    public void onRequestExpired(@NonNull RewardedRequest rewardedRequest) {
                        log("onRequestExpired ");
                    }

                    @Override
                    public void onRequestFailed(@NonNull RewardedRequest rewardedRequest,
                                                @NonNull BMError bmError) {
                        log("onRequestFailed " + bmError.toString());
                        // A price of 0 tells the host this round produced no bid.
                        notifyBidPrice(0);
                    }

                    @Override
                    public void onRequestSuccess(@NonNull RewardedRequest rewardedRequest,
                                                 @NonNull AuctionResult auctionResult) {
                        log("onRequestSuccess");
                        if (auctionResult != null) {
                            BidMachineRewardedAdapter.this.auctionResult = auctionResult;
                            // The SDK price is divided by 1000 before it is reported, e.g. 2.5
                            // becomes 0.0025.
                            double price = BidMachineRewardedAdapter.this.auctionResult.getPrice() / 1000.0;
                            log(" auction success price " + price);
                            notifyBidPrice(price);
                        } else {
                            notifyBidPrice(0);
                        }

                    }
                })
                .build();
        // The auction runs asynchronously. The returned BidRequest carries no fields, and the
        // outcome arrives through the listener above.
        rewardedRequest.request(ctx);

        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWinnerBid, double price, String mLossNotice, Map<String, Object> extMap) {
        // Base handling runs first; the SDK is then told of the outcome only if a request from
        // preLoadBid still exists.
        super.receiveBidResult(isWinnerBid, price, mLossNotice, extMap);
        if (rewardedRequest != null) {
            if (isWinnerBid) {
                rewardedRequest.notifyMediationWin();
            } else {
                rewardedRequest.notifyMediationLoss();
            }
        }

    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
            return false;
        }

        // Each call creates a new ad object that replaces any earlier one; its listener forwards
        // SDK events to the host.
        rewardedAd = new RewardedAd(ctx);
        rewardedAd.setListener(new RewardedListener() {

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                log(" onAdLoaded ");
                String creativeId = "";
                if (auctionResult != null) {
                    creativeId = auctionResult.getCreativeId();
                }
                log("creativeId:" + creativeId);
                // An empty creative id is set when no auction result was stored.
                setCreativeId(creativeId);

                notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(@NonNull RewardedAd rewardedAd,
                                       @NonNull BMError bmError) {
                log(" onAdFailed " + bmError.toString());
                notifyRequestAdFail(bmError.getCode(), bmError.getMessage());
            }

            @Override
            public void onAdShowFailed(@NonNull RewardedAd rewardedAd,
                                       @NonNull BMError bmError) {
                log(" onAdShowFailed " + bmError.toString());
                if(isReportShowError){
                    return;
                }
                isReportShowError = true;
                notifyShowAdError(bmError.getCode(), bmError.getMessage());
            }

            @Override
            public void onAdImpression(@NonNull RewardedAd rewardedAd) {
                log(" onImpressionFired ");
                // The SDK impression is reported as the video start.
                notifyVideoStarted();
            }

            @Override
            public void onAdClicked(@NonNull RewardedAd rewardedAd) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdExpired(@NonNull RewardedAd rewardedAd) {
                log(" onAdExpired ");
            }

            @Override
            public void onAdRewarded(@NonNull RewardedAd rewardedAd) {
                log(" onAdRewarded ");
                // A reward counts as both completion and reward, in that order, with an empty
                // reward payload.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            @Override
            public void onAdClosed(@NonNull RewardedAd rewardedAd, boolean b) {
                log(" onAdClosed ");
                notifyCloseVideoAd();
            }
        });

        if (rewardedRequest != null) {
            // Loading uses the stored auction request, so the ad served belongs to the bid
            // reported in preLoadBid.
            rewardedAd.load(rewardedRequest);
        }

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if ((this.ctx == null) || ((Activity) this.ctx).isFinishing()) {
            return;
        }
        ((Activity) this.ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing runs on the UI thread; a null ad, e.g. after onFinishClearCache, makes
                // the call do nothing.
                if (rewardedAd != null) {
                    rewardedAd.show();
                }
            }
        });
    }

}
