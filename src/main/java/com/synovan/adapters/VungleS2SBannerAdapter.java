/*
 * Serves a Vungle banner through server-to-server bidding in three steps. preLoadBid builds the
 * bid request from the "appId,placementId" config and a bidding token. onBidResult keeps the bid
 * result and its ad markup and reports the price, and startRequestAd then creates a
 * VungleBannerView for that placement and loads it with the markup. The banner's listener maps
 * load, impression, click, play-failure and end events onto base class notifications; startShowAd
 * attaches the view on the UI thread, and onFinishClearCache detaches and finishes it.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.common.AppContextHolder;
import com.common.common.utils.AdStringUtils;
import com.common.common.utils.LogUtil;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import app.ads.callback.NativeBannerAdCallback;
import config.AdPlatConfig;
import config.AdViewConfig;

public class VungleS2SBannerAdapter extends AdNativeBannerAdapter {
    public static final int ADPLAT_S2S_ID = 790;

    /**
     * Kept from onBidResult so receiveBidResult can send its win and loss URLs; it stays null if
     * no bid result has arrived.
     */
    private BidResult resultBidder;
    private VungleBannerView mBannerAd;
    private String adMarkup;
    /**
     * Set by preLoadBid and read by startRequestAd, so a request relies on an earlier preLoadBid
     * with a valid config.
     */
    private String placementId = null;

    public VungleS2SBannerAdapter(ViewGroup rootView, Context ctx, AdViewConfig adzConfig,
                                  AdPlatConfig platConfig, NativeBannerAdCallback bannerAdCallback) {
        super(rootView, ctx, adzConfig, platConfig, bannerAdCallback);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);

        String[] idvals = adPlatConfig.adIdVals.split(",");
        if(idvals.length < 2){
            return null;
        }
        placementId = idvals[1];
        // If the SDK is not initialised, initialisation starts with no callback and this round
        // skips bidding by returning null; a later preLoadBid can bid once the manager reports the
        // SDK initialised.
        if(!VungleSdkManager.getInstance().isInit()){
            VungleSdkManager.getInstance().initSDK(ctx, idvals[0], null);
            log(" vungle s2s not init");
            return null;
        }

        String bidderToken = VungleAds.getBiddingToken(AppContextHolder.getInstance().getApplicationContext());

        return new BidRequest()
                .setAppId(idvals[0])
                .setPlacementId(placementId)
                .setPlatId(AdStringUtils.valueOf(7))
                .setAdzTag(AdStringUtils.valueOf(adPlatConfig.platId))
                .setInstl(0)
                .setToken(bidderToken) //токен баера
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The payload is the ad markup that startRequestAd later passes to load.
        this.adMarkup = resultBidder.getPayLoad();

        notifyBidPrice(resultBidder.getPrice()); //рапортуем цену
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        // Ad specific ad listener
        mBannerAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);
        mBannerAd.setAdListener(new BannerAdListener() {

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoaded ");
                notifyRequestAdSuccess();
                // The creative ID falls back to an empty string when no ad object is given.
                setCreativeId(baseAd != null ? baseAd.getCreativeId(): "");
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                log("onAdFailedToLoad " + adError.getErrorMessage());
                notifyRequestAdFail(adError.getCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                log("onAdFailedToPlay " + adError.getErrorMessage());
                notifyShowAdError(adError.getCode(), adError.getErrorMessage());
                // A play failure reports the error and then a close, so the slot is treated as
                // finished.
                notifyCloseAd();
            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            }
        });

        // Loading uses the markup stored by onBidResult; if that never ran, the markup is still
        // null here.
        mBannerAd.load(adMarkup);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is added only if a request created it and onFinishClearCache has not
                // cleared it since.
                if (mBannerAd != null) {
                    addAdView(mBannerAd);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:" + rootView);

        // The view is taken out of rootView before finishAd, and its listener is detached so later
        // SDK events no longer reach this adapter.
        if(mBannerAd != null){
            if(rootView != null){
                rootView.removeView(mBannerAd);
            }
            mBannerAd.finishAd();
            mBannerAd.setAdListener(null);
            mBannerAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String ext, Map<String, Object> obj) {
        // The base class handles the outcome first; the win and loss URLs are then sent only when
        // a bid result was stored.
        super.receiveBidResult(isWin, price, ext, obj);

        if(resultBidder == null){
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, ext);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Vungle S2S Banner ";
        LogUtil.debug(tag + msg);
    }
}
