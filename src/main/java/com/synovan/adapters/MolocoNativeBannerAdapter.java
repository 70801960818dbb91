/*
 * Serves Moloco native ads as a banner through the host's server-side bidding flow. preLoadBid
 * waits briefly for a Moloco bid token and packs it into a BidRequest; onBidResult stores the
 * returned payload and price, and receiveBidResult fills the nurl macro before reporting the
 * outcome. startRequestAd creates a NativeAd with the stored MediationInfo and loads it from the
 * payload. On success its assets are rendered on the UI thread into a cached AdView. startShowAd
 * attaches that view and triggers the impression, whose callback reports the show and sends the
 * bid's burl.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bidding.BidRequest;
import bidding.BidResult;
import app.ads.callback.NativeBannerAdCallback;
import com.common.common.utils.AdStringUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtil;
import com.jh.biddingkit.utils.BiddingThreadPool;
import com.jh.view.AdView;
import config.AdPlatConfig;
import config.AdViewConfig;
import tracking.BurlReporter;

import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.moloco.sdk.publisher.NativeAd;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MolocoNativeBannerAdapter extends AdNativeBannerAdapter {
    public static final int ADPLAT_S2S_ID = 416;

    /**
     * Created in preLoadBid and reused by createNativeAd in startRequestAd, so preLoadBid is
     * expected to run first.
     */
    private MediationInfo mediationInfo;
    /**
     * Latest server bid; its nurl and lurl feed receiveBidResult, and its burl is sent after the
     * impression.
     */
    private BidResult resultBidder;
    private NativeAd nativeAd;
    /**
     * Ad payload taken from the bid result; startRequestAd starts no load while it is empty.
     */
    private String mPayload;
    /**
     * Bid token written by the SDK callback and read after the latch wait in preLoadBid.
     */
    private String token;

    /**
     * Set only on render success; startShowAd attaches it to the container.
     */
    private AdView cacheNativeBannerView;

    public MolocoNativeBannerAdapter(ViewGroup parentContainer,
                                     Context ctx, AdViewConfig adViewConfig,
                                     AdPlatConfig adPlatConfig, NativeBannerAdCallback adsListener) {
        super(parentContainer, ctx, adViewConfig, adPlatConfig, adsListener);
    }

    private void log(String msg){
        String tag = adPlatConfig.platId + "------Moloco S2S NativeBanner ";
        LogUtil.debug(tag + msg);
    }

    /**
     * Receives the outcome of the load started in startRequestAd. Success reads the assets from
     * the stored nativeAd field, not from the callback argument.
     */
    AdLoad.Listener adLoadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError adError) {
            log("onLoadFailed: " + adError.getErrorType().getErrorCode() + " " + adError.getDescription());
            notifyRequestAdFail(adError.getErrorType().getErrorCode(), adError.getDescription());
        }

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onLoadSuccessed");
            if (nativeAd == null) {
                log("nativeAd null");
                notifyRequestAdFail(-999, "nativeAd null");
                return;
            }
            // A missing ad or missing assets end the request with code -999 instead of rendering.
            NativeAd.Assets assets = nativeAd.getAssets();
            if (assets == null) {
                log("assets null");
                notifyRequestAdFail(-999, "assets null");
                return;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rendering builds views, so it is posted to the UI thread.
                    renderBannerView(assets);
                }

            });
        }
    };

    private void renderBannerView(NativeAd.Assets assets) {
        log("getTitle " + assets.getTitle());
        log("getDescription " + assets.getDescription());
        log("getMediaView " + assets.getMediaView());
        log("getIconUri " + assets.getIconUri());
        log("getCallToActionText " + assets.getCallToActionText());
        log("getMainImageUri " + assets.getMainImageUri());
        // The toString call is guarded because getMainImageUri can return null.
        if (assets.getMainImageUri() != null) {
            log("getMainImageUri String " + assets.getMainImageUri().toString());
        }

        log("getSponsorText " + assets.getSponsorText());
        log("getRating " + assets.getRating());

        AdView.AdViewBuilder mBuilder = new AdView.AdViewBuilder();
        RelativeLayout adlayout = new RelativeLayout(ctx);
        AdView adView;

        // 有 MediaView 时用视图渲染，否则退回到主图渲染
        if (assets.getMediaView() != null) {
            // A supplied media view is embedded with render type 1 at 100 by 56 dp, converted to
            // pixels; this branch wins even when a main image URI also exists.
            adView = mBuilder.setRenderType(1)
                    .setNativeAdLayout(adlayout)
                    .setMediaView(assets.getMediaView())
                    .setTitle(assets.getTitle())
                    .setDesc(assets.getDescription())
                    .setCtaText(assets.getCallToActionText())
                    .setMediaLayoutType(1)
                    .setMediaH(CommonUtil.dpToPx(ctx,56))
                    .setMediaW(CommonUtil.dpToPx(ctx,100))
                    .build(ctx);
        } else if (assets.getMainImageUri() != null) {

            // Without a media view, the image URI string is handed over with render type 0 and no
            // explicit media size.
            adView = mBuilder.setRenderType(0)
                    .setNativeAdLayout(adlayout)
                    .setMediaUrl(assets.getMainImageUri().toString())
                    .setTitle(assets.getTitle())
                    .setDesc(assets.getDescription())
                    .setCtaText(assets.getCallToActionText())
                    .build(ctx);
        } else {
            // With neither a media view nor an image, the request fails with -999 and an empty
            // message, and nothing is cached.
            notifyRequestAdFail(-999, "");
            return;
        }

        adView.render(new AdView.AdViewRenderListener() {
            @Override
            public void onRenderSuccess(AdView adView) {
                log("onRenderSuccess");
                // Caching happens only here, so startShowAd shows nothing after a failed render.
                cacheNativeBannerView = adView;

                cacheNativeBannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps anywhere on the rendered view are passed to the SDK as a general
                        // click.
                        nativeAd.handleGeneralAdClick();
                    }
                });

                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail: " + msg);
                notifyRequestAdFail(-999, "onRenderFail");
            }
        });

    }

    NativeAd.InteractionListener interactionListener = new NativeAd.InteractionListener() {
        @Override
        public void onImpressionHandled() {
            log("onImpressionHandled");
            // The show is reported when the SDK confirms the impression, not when the view is
            // attached.
            notifyShowAd();
            if ((resultBidder != null) && !TextUtils.isEmpty(resultBidder.getBurl())) {
                // The burl is sent on the bidding thread pool, off the callback thread; the URL is
                // read from the bid again and re-checked inside the task.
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
        public void onGeneralClickHandled() {
            log("onGeneralClickHandled");
            // Clicks are counted here, not in the view's own click listener.
            notifyClickAd();
        }
    };

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        // The price is passed on as given by the bid result, without scaling; the payload is kept
        // for startRequestAd.
        this.mPayload = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());

        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After the ad is destroyed and the cached view dropped, startShowAd has nothing to attach
        // until a new load and render.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");

        String[] adzArr = adPlatConfig.adIdVals.split(",");
        // Config needs at least two comma-separated values, app id then ad unit id, e.g.
        // "app1,unit9". Extra values are ignored here but are sent whole through setIdVal.
        if (adzArr.length < 2) {
            log("参数配置错误 ");
            return null;
        }

        String appId = adzArr[0];
        String adUnitId = adzArr[1];

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adUnitId)) {
            return null;
        }

        // The same MediationInfo is given to the SDK manager on first init and reused for the
        // token and for ad creation.
        mediationInfo = new MediationInfo("Adv");//填Adv

        // If the SDK is not initialized, init is started and this round is skipped, so the first
        // preLoadBid of an uninitialized SDK never bids.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);

            MolocoSdkManager.getInstance().initSDK(ctx, appId, null);
            return null;
        }

        // A token from an earlier round is not sent again.
        token = null;
        // One-shot latch released by the token callback; it lets this method block for a token
        // that the SDK delivers through a listener.
        CountDownLatch latch = new CountDownLatch(1);
        log("Moloco getBidToken");
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String token,
                                         @Nullable MolocoAdError.ErrorType error) {
                if (error != null) {
                    log("onBidTokenResult errorCode " + error.getErrorCode() + " msg " + error.getDescription());
                }
                // Only an error-free result stores the token and releases the latch. On error the
                // wait runs to its timeout and token stays null.
                if ((error == null) && latch != null) {
                    MolocoNativeBannerAdapter.this.token = token;
                    latch.countDown();
                }

            }

        });

        // 同步等待 token，等待时长可由 moloco_token_wait_time 配置，默认 150ms
        try {
            log("latch await");
            // The return value of await is ignored; whether a token arrived is judged from the
            // field below.
            latch.await(AdStringUtils.parseInt(adzConfig.customParams.get("moloco_token_wait_time"), 150), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // The interrupt flag is restored so callers still see the interruption, and the round
            // then has no bid.
            Thread.currentThread().interrupt();
            return null;
        }

        // A timeout or a token error leaves token empty and yields no bid.
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        // The platform id is the fixed 168 while the zone tag carries this config's platId; instl
        // 0 and material type 2 are fixed for this adapter.
        return new BidRequest().setAppId(appId)
                .setPlacementId(adUnitId)
                .setIdVal(adPlatConfig.adIdVals)
                .setPlatId(AdStringUtils.valueOf(168))
                .setAdzTag(AdStringUtils.valueOf(adPlatConfig.platId))
                .setInstl(0)
                .setMaterialType(2)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWinnerBid, double mPrice, String mLossNotice, Map<String, Object> extMap) {
        log(" receiveBidResult " + isWinnerBid + " price " + mPrice);
        super.receiveBidResult(isWinnerBid, mPrice, mLossNotice, extMap);

        // The bid is read once into a local. Without a stored bid there are no URLs, and nothing
        // is reported beyond the base call.
        BidResult bidResult = resultBidder;
        if (bidResult == null) {
            return;
        }
        String nurl = bidResult.getNurl();
        String lurl = bidResult.getLurl();

        // 将千次价格填入 nurl 的最低获胜价宏
        if (!TextUtils.isEmpty(nurl)
                && nurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            // The macro receives the price times 1000, e.g. mPrice 0.0025 is written as the string
            // form of 2.5; lurl is passed on unchanged.
            nurl = nurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}",
                    AdStringUtils.doubleToString(1000 * mPrice));
        }

        notifyDisplayWinner(isWinnerBid, nurl, lurl, mPrice, mLossNotice);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adzArr = adPlatConfig.adIdVals.split(",");
        if (adzArr.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        String appId = adzArr[0];
        String adUnitId = adzArr[1];

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adUnitId)) {
            return false;
        }

        if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
            return false;
        }

        // An empty payload means there is nothing to load, so no request is started.
        if (TextUtils.isEmpty(mPayload)) {
            return false;
        }

        // The created ad arrives asynchronously through the callback, not as a return value.
        Moloco.createNativeAd(mediationInfo,
                adUnitId,
                null,
                new Function2<NativeAd, MolocoAdError.AdCreateError, Unit>() {
                    @Override
                    public Unit invoke(NativeAd nativeAd, MolocoAdError.AdCreateError error) {

                        // A null ad ends the request with -999; the SDK's create error is not
                        // forwarded.
                        if (nativeAd == null) {
                            log("createNativeAd null");
                            notifyRequestAdFail(-999, "createNativeAd null");
                            return Unit.INSTANCE;
                        }

                        MolocoNativeBannerAdapter.this.nativeAd = nativeAd;

                        // The interaction listener is set before load. The load then uses the
                        // stored payload and reports through adLoadListener.
                        MolocoNativeBannerAdapter.this.nativeAd.setInteractionListener(interactionListener);
                        MolocoNativeBannerAdapter.this.nativeAd.load(mPayload, adLoadListener);

                        // Kotlin's Function2 needs a Unit result, so both paths return
                        // Unit.INSTANCE.
                        return Unit.INSTANCE;
                    }
                });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
            return;
        }

        ((Activity) this.ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Nothing happens until a render has cached a view. The impression call comes
                // after the view is attached.
                if (cacheNativeBannerView != null) {
                    // Full width and wrapped height, centered in the parent container.
                    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(cacheNativeBannerView,rllp);

                    if(nativeAd != null){
                        nativeAd.handleImpression();
                    }
                }
            }
        });

    }

}
