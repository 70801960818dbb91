/*
 * Fetches and shows one Moloco native ad won through server-to-server bidding. preLoadBid runs
 * first: it needs the Moloco SDK already initialised, otherwise it starts init and gives up this
 * round. It then waits a bounded time for a bid token and returns a BidRequest carrying it.
 * onBidResult stores the winning bid and its payload, which startRequestAd loads into a newly
 * created NativeAd; loadListener checks the assets and renderNativeView builds views into a
 * NativeGameAdContainer. startShowAd renders that container, hands the impression to the SDK and
 * wires clicks, while receiveBidResult and the impression callback report win, loss and billing
 * URLs.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.AdStringUtils;
import com.common.common.utils.LogUtil;
import com.jh.biddingkit.utils.BiddingThreadPool;
import com.jh.view.NativeGameAdContainer;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.moloco.sdk.publisher.NativeAd;
import app.ads.callback.NativeAdCallback;
import config.AdPlatConfig;
import config.NativeAdzConfigInfo;
import bidding.BidRequest;
import bidding.BidResult;
import tracking.BurlReporter;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * MolocoS2SNativeAdapter:Moloco 原生广告
 */
public class MolocoS2SNativeAdapter extends NativeAdapterBase {

    public static final int ADPLAT_S2S_ID = 416;
    /**
     * Created in preLoadBid and reused for createNativeAd; it stays null if preLoadBid stopped
     * before that point.
     */
    private MediationInfo mediationInfo;
    private NativeAd nativeAd;
    /**
     * Only onBidResult sets this; startRequestAd refuses to load without it.
     */
    private String mPayload;
    private String token;
    /**
     * Built in renderNativeView and rendered in startShowAd; null until assets have loaded.
     */
    private NativeGameAdContainer natGameAdContainer;
    /**
     * Last bid result; it supplies the payload, the price and the win, loss and billing URLs.
     */
    private BidResult resultBidder;

    public MolocoS2SNativeAdapter(RelativeLayout rootView, Context mContext, NativeAdzConfigInfo nativeAdzConfig,
                              AdPlatConfig adPlatConfig, NativeAdCallback adCallback) {
        super(rootView,mContext,nativeAdzConfig,adPlatConfig,adCallback);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        String idStr = adPlatConfig.adIdVals;
        String[] idVals = idStr.split(",");

        // adIdVals must hold at least "appId,placementId", as in "app1,pl1"; further values are
        // ignored here.
        if (idVals.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        String appId = idVals[0];
        String placementId = idVals[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(mPayload)) {
            return false;
        }

        // Creation is asynchronous and the load starts inside its callback, so the true below only
        // means creation began.
        Moloco.createNativeAd(mediationInfo, placementId, null, new Function2<NativeAd,
                MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(NativeAd createResultNativeAd, MolocoAdError.AdCreateError createResultMolocoAdError) {
                // The creation error object is not read; a null ad alone marks failure.
                if (createResultNativeAd == null) {
                    log("createNativeAd null");
                    notifyRequestAdFail(-999, "createNativeAd null");
                } else {
                    nativeAd = createResultNativeAd;
                    nativeAd.setInteractionListener(interactionListener);
                    // Loads the bid payload into the ad; the outcome arrives at loadListener.
                    nativeAd.load(mPayload, loadListener);
                }
                return Unit.INSTANCE;
            }
        });

        return true;
    }

    AdLoad.Listener loadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onLoadSuccessed");
            // nativeAd can be null here if onFinishClearCache destroyed it while the load ran.
            if (nativeAd == null) {
                log("nativeAd null");
                notifyRequestAdFail(-999, "nativeAd null");
                return;
            }

            NativeAd.Assets assets = nativeAd.getAssets();
            if (assets == null) {
                log("assets null");
                notifyRequestAdFail(-999, "assets null");
                return;
            }

            // renderNativeView reports success, or failure when there is no image or media.
            renderNativeView(assets);
        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            log("onLoadFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            notifyRequestAdFail(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }
    };

    NativeAd.InteractionListener interactionListener = new NativeAd.InteractionListener() {
        @Override
        public void onImpressionHandled() {
            log("onImpressionHandled");
            notifyShowAd();
            // The billing URL is reported only after an impression, on the bidding thread pool
            // rather than the callback thread.
            if (resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())) {
                BiddingThreadPool.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // Read again inside the task because a later onBidResult may have replaced
                        // resultBidder before the task runs.
                        String sUrl = resultBidder.getBurl();
                        if (!TextUtils.isEmpty(sUrl)) {
                            BurlReporter.report(sUrl, 1000);
                        }

                    }
                });
            }

        }

        @Override
        public void onGeneralClickHandled() {
            log("onGeneralClickHandled");
            notifyClickAd();
        }
    };

    private void renderNativeView(NativeAd.Assets assets) {
        // An ad needs a media view or a main image; with neither it fails with an empty message.
        if ((assets.getMediaView() == null) && (assets.getMainImageUri() == null)) {
            notifyRequestAdFail(-999,"");
            return;
        }

        log("getTitle "+assets.getTitle());
        log("getDescription "+assets.getDescription());
        log("getMediaView "+assets.getMediaView());
        log("getIconUri "+assets.getIconUri());
        log("getCallToActionText "+assets.getCallToActionText());
        log("getMainImageUri "+assets.getMainImageUri());
        if(assets.getMainImageUri() != null){
            log("getMainImageUri String "+assets.getMainImageUri().toString());
        }
        log("getSponsorText "+assets.getSponsorText());
        log("getRating "+assets.getRating());
        RelativeLayout nativeAdLayout = new RelativeLayout(ctx);

        TextView titleV = new TextView(ctx);
        titleV.setText(assets.getTitle());
        // The description view is only created for non-empty text; otherwise null goes to the
        // builder.
        TextView descV = null;
        if (!TextUtils.isEmpty(assets.getDescription())) {
            descV = new TextView(ctx);
            descV.setText(assets.getDescription());
        }
        TextView actionV = new TextView(ctx);
        actionV.setText(assets.getCallToActionText());

        View mediaView = assets.getMediaView();

        // The container is built from the layout, title, description and action views; icon and
        // main image are added through its builder afterwards.
        natGameAdContainer = new NativeGameAdContainer.NativeAdBuilder()

                .setNativeAdLayout(nativeAdLayout)
                .setTitleView(titleV)
                .setDescView(descV)
                .setActionView(actionV)
                .build();

        if (assets.getIconUri() != null) {
            ImageView iconView = new ImageView(ctx);
            iconView.setImageURI(assets.getIconUri());
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            natGameAdContainer.builder.setIconView(iconView);
        }

        // The media view is preferred over the main image; the guard at the top ensures one of the
        // two branches runs, and each reports success.
        if (mediaView != null) {
            natGameAdContainer.builder.setImageView(mediaView);
            notifyRequestAdSuccess();
        } else if (assets.getMainImageUri() != null) {
            ImageView mainImageView = new ImageView(ctx);
            mainImageView.setImageURI(assets.getMainImageUri());
            natGameAdContainer.builder.setImageView(mainImageView);
            notifyRequestAdSuccess();
        }

    }

    private void log(String msg) {

        String tag = adPlatConfig.platId + "------Moloco S2S Native ad ";

        LogUtil.debug(tag + msg);
    }

    @Override
    protected BidRequest preLoadBid() {

        log(" preLoadBid");
        String idStr = adPlatConfig.adIdVals;
        String[] idVals = idStr.split(",");
        if (idVals.length < 2) {
            log("参数配置错误 ");
            return null;
        }

        String appId = idVals[0];
        String placementId = idVals[1];

        log(" appid " + appId + " pid " + placementId);

        if ((TextUtils.isEmpty(appId)) || (TextUtils.isEmpty(placementId))) {
            return null;
        }

        // A fresh mediation info is made on every preload and kept for createNativeAd.
        mediationInfo = new MediationInfo("Adv");
        // When the SDK is not initialised, init is started with this mediation info and this round
        // returns null; a later preload can go ahead once init is done.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, appId, null);
            log(" 初始化 fail ");
            return null;
        }

        // A token from an earlier round is not sent again.
        token = null;
        // The latch is released only when a token arrives; an error leaves the wait to run out its
        // timeout.
        final CountDownLatch latch = new CountDownLatch(1);
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {

            @Override
            public void onBidTokenResult(@NonNull String bidToken, @Nullable MolocoAdError.ErrorType errorType) {

                if (errorType != null) {
                    log("onBidTokenResult errorCode " + errorType.getErrorCode() + " msg " + errorType.getDescription());
                } else {
                    token = bidToken;
                    latch.countDown();
                }
            }
        });

        try {
            log("latch await");
            // The wait comes from custom param "moloco_token_wait_time", default 500 ms, and
            // blocks the calling thread; the token is checked afterwards instead of the await
            // result.
            int timeWait = AdStringUtils.parseInt(adzConfig.customParams.get("moloco_token_wait_time"), 500);
            latch.await(timeWait, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception "+e.toString());
            // Restoring the interrupt flag lets the caller see the interruption.
            Thread.currentThread().interrupt();
            return null;
        }

        log("Moloco getBidToken token " + token);

        // Empty when the token missed the deadline or the SDK returned an error.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // The full adIdVals string travels with the request next to the parsed app and placement
        // ids.
        return new BidRequest().setAppId(appId).setPlacementId(placementId)
                .setIdVal(adPlatConfig.adIdVals).setPlatId(AdStringUtils.valueOf(168))
                .setAdzTag(AdStringUtils.valueOf(adPlatConfig.platId))
                .setInstl(0).setMaterialType(2).setToken(token)
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(BidResult rBidder) {
        log(" onBidResult rBidder "+rBidder);
        resultBidder = rBidder;
        // The payload is kept for startRequestAd and the bid price goes to the base class.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload "+mPayload);
    }

    /**
     * 竞价结果回调
     */
    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String extMsg, Map<String, Object> extMap) {

        log(" receiveBidResult "+isWin+" price "+secondPrice);
        // The base class is told first, so it records the result even when no bid was stored.
        super.receiveBidResult(isWin, secondPrice, extMsg, extMap);

        if (resultBidder == null)
            return;

        String noticurl = resultBidder.getNurl();
        String lossurl = resultBidder.getLurl();

        if (!TextUtils.isEmpty(noticurl)) {
            // The placeholder is replaced with secondPrice times 1000, so 0.0025 becomes 2.5
            // before AdStringUtils formats it; the loss URL is passed unchanged.
            if (noticurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {

                String bidWinPrice = AdStringUtils.doubleToString(secondPrice * 1000);
                noticurl = noticurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", bidWinPrice);
            }
        }

        // The win flag and both URLs go to notifyDisplayWinner.
        notifyDisplayWinner(isWin, noticurl, lossurl, secondPrice, extMsg);
    }

    @Override
    public void startShowAd(NativeGameAdContainer.NativeRenderParams params) {
        log(" startShowAd ");

        if ((ctx == null) || (((Activity) ctx).isFinishing())) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Nothing is shown if no ad has been rendered into a container yet.
                if (natGameAdContainer != null) {

                    natGameAdContainer.render((Activity) ctx, params, new NativeGameAdContainer.NativeRenderCallback() {

                        @Override
                        public void onRenderSuccess(final NativeGameAdContainer.NativeAdBuilder nativeAdHolder) {
                            log(" onRenderSuccess ");

                            // The impression is handed to the SDK only after the container
                            // rendered successfully.
                            if (nativeAd != null) {
                                nativeAd.handleImpression();
                            }

                            // Every click view from the render result forwards clicks to the SDK;
                            // null entries are skipped.
                            for (View view : nativeAdHolder.getClickView()) {
                                if (view == null) {
                                    continue;
                                }

                                view.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        log(" handleGeneralAdClick ");
                                        if (nativeAd != null) {
                                            nativeAd.handleGeneralAdClick();
                                        }

                                    }

                                });
                            }

                        }

                        @Override
                        public void onRenderFailure() {
                            log(" onRenderFailure ");

                        }

                        @Override
                        public void close() {
                            // The ad is released before the close is reported.
                            onFinishClearCache();
                            notifyCloseAd();
                            
                        }

                    }, rootView);
                }

            }
        });
    }

    @Override
    public void onFinishClearCache() {

        log("onFinishClearCache");

        // The ad is released on the UI thread, also while the activity is finishing.
        if (ctx == null) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Any exception from destroy is caught and ignored, and nativeAd then stays set.
                try {
                    if (nativeAd != null) {
                        nativeAd.destroy();
                        nativeAd = null;
                    }
                } catch (Exception e) {
                }

            }
        });
    }
}
