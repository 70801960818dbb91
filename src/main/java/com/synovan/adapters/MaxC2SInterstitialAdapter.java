/*
 * Runs one AppLovin MAX interstitial for a client-to-server bidding slot and reports it to the
 * base class through video-ad notifications. startRequestAd initialises the MAX SDK. It then
 * either reuses an interstitial that an earlier timed-out request left in MaxAdsCache, or builds
 * and loads a new one through loadAd. The shared adListener turns MAX load, display, hide, click
 * and failure events into base-class notifications. notifyAdLoad reads revenue and network half a
 * second later and feeds price reporting, and requestC2STimeOut parks a still-loading ad in the
 * cache for a later request to pick up.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.AdStringUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.utils.MaxExchangeUtils;
import com.jh.utils.MaxPriceCalculator;
import app.ads.callback.VideoAdCallback;
import config.AdPlatConfig;
import config.AdzConfigInfo;
import tracker.MaxAdEventTracker;

import java.util.HashMap;

/**
 * MaxC2SInterstitialAdapter:Applovin Max C2S 插屏广告
 */
public class MaxC2SInterstitialAdapter extends InterstitialAdapterBase {

    public static final int ADPLAT_C2S_ID = 242;
    public static final String TAG = "------Max C2S Inters To Video ";
    private String mPid;
    private MaxInterstitialAd interstitialAd;
    private String mIntersLoadName;//插屏加载成功的网络平台
    /**
     * Cleared before each show and set only in onAdDisplayed, so onAdHidden reports completion and
     * reward only for an ad that really displayed; volatile because the show runnable writes it
     * and listener callbacks read it.
     */
    private volatile boolean canReportVideoComplete = false;
    /**
     * Revenue of the loaded ad as MAX reports it, reset to 0 on each new load; getSDKPrice returns
     * it clamped at 0.
     */
    private double ecpm = 0;
    /**
     * Emptied at each request start and filled by setBidPlatformId; getExtraReportParameter
     * returns this same map object.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Set by loadAd and never reset; an adapter that only reused a cached ad has not set it, so
     * requestC2STimeOut does not cache that ad again.
     */
    private boolean isStartLoad;
    /**
     * Set to the cache entry on timeout when the creative id is not known yet, so the id that
     * arrives later reaches the entry.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    /**
     * Starts empty and is only overwritten with a non-null network name, so getLoadNetWorkName
     * never returns null.
     */
    private String loadNetWorkName = "";
    /**
     * Last ad from onAdLoaded, stored in the cache entry on timeout; null while the load has not
     * finished.
     */
    private MaxAd loadedAd;

    public MaxC2SInterstitialAdapter(Context context, AdzConfigInfo adzConfigInfo,
                                 AdPlatConfig adPlatConfig,VideoAdCallback adCallback) {
        super(context, adzConfigInfo,adPlatConfig,adCallback);
    }

    @Override
    public boolean startRequestAd() {

        // Clearing keeps extras from a previous request's winning network out of this one.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }

        // Only the first comma-separated value is used as the MAX ad unit id; "abc,def" gives pid
        // "abc", and an empty first value is rejected below.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 1) {
            return false;
        }

        mPid = idVals[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // The context is cast to Activity; a finishing activity cannot show an ad, so the request
        // is refused.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!MaxSdkManager.getInstance().InitAtRequest()) {
            return false;
        }

        MaxSdkManager.getInstance().setMediationProvider("max");
        // Initialisation answers asynchronously; the true returned below only means the request
        // started, and success or failure arrives through the notify calls.
        MaxSdkManager.getInstance().initSDK(ctx, "", new SdkInitCallbacks.InitListener() {
            @Override
            public void onInitSucceed(Object o) {

                // The request may have timed out while init ran; then nothing is loaded.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }

                log("onInitSucceed");

                // 判断缓存
                String instersPid = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                // With pid "abc" and placement key "K" the key is "abc_K", the same key
                // requestC2STimeOut stores under and isRequestingC2SInstanceAds looks up.
                MaxAdsCacheEntry cacheEntry = MaxAdsCache.getMaxAds(instersPid);
                if (cacheEntry == null) {
                    loadAd();
                } else {
                    // Only an entry that finished loading and still holds an ad is reused; an
                    // entry still loading is left in the cache and this path then notifies neither
                    // success nor failure.
                    if (cacheEntry.isLoadAds() && cacheEntry.getInterstitialAd() != null) {
                        // Removed before use so the same ad cannot be handed to a second request.
                        MaxAdsCache.removeMaxAds(instersPid);
                        interstitialAd = cacheEntry.getInterstitialAd();
                        // Switching the listener routes later display, hide and click events to
                        // this adapter instead of the one that loaded the ad.
                        interstitialAd.setListener(adListener);
                        if (!TextUtils.isEmpty(cacheEntry.getCreativeId())) {
                            setCreativeId(cacheEntry.getCreativeId());
                        } else {
                            // The creative id has not arrived yet, so the entry is asked to
                            // forward it when it does.
                            cacheEntry.setMaxAdReviewListener(new MaxAdReviewListener() {
                                @Override
                                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                                    setCreativeId(creativeId);
                                }
                            });
                        }
                        notifyAdLoad(cacheEntry.getAdInfo());
                    }
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
                notifyRequestAdFail(-999, "init fail " + o);
            }
        });


        return true;
    }


    @Override
    public boolean isLoaded() {

        // A null ad, as after onFinishClearCache, reads as not loaded.
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }

        return false;
    }

    @Override
    public void startShowAd() {

        log("startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before each show so a display from an earlier show cannot mark this one as
                // complete.
                canReportVideoComplete = false;
                if (interstitialAd != null) {
                    // If the ad is not ready the runnable does nothing and no callback follows.
                    if (interstitialAd.isReady()) {
                        interstitialAd.showAd((Activity) ctx);
                    }
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {

        log("onFinishClearCache");

        if (interstitialAd != null) {
            // After a timeout the ad and its listener are kept, because requestC2STimeOut may have
            // put them in the cache for a later request.
            if (!isTimeOut) {
                interstitialAd.setListener(null);
                interstitialAd = null;
            }

        }
    }


    /**
     * One listener serves both freshly loaded and cached ads; each event is passed to the tracker
     * and mapped to a base-class notification.
     */
    MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log("onAdLoaded");
            loadedAd = ad;
            MaxAdEventTracker.getInstance().trackAd(ad);
            notifyAdLoad(ad);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed");
            MaxAdEventTracker.getInstance().trackAd(ad);
            canReportVideoComplete = true;
            notifyVideoStarted();

        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden");
            MaxAdEventTracker.getInstance().trackAd(ad);
            // Completion and reward (with an empty reward string) are reported only for a
            // displayed ad, while close is reported in every case.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked");
            MaxAdEventTracker.getInstance().trackAd(ad);
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("onAdLoadFailed: " + error.getMessage());
            notifyRequestAdFail(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            MaxAdEventTracker.getInstance().trackAd(ad);
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    /**
     * 广告 拉取
     */
    private void loadAd() {
        // Marks that this adapter owns a loading ad, which requestC2STimeOut checks before caching
        // it.
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid);

        // Reset so revenue from a previous ad is not reported for this load.
        ecpm = 0;
        interstitialAd.setListener(adListener);
        // The creative id is saved through setCreativeId and also forwarded to
        // maxCreativeIdListener, which after a timeout is the cache entry.
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                //回传外部原来的监听
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, ad);
                }
            }
        });

        // 设置是否传递 ID 回 Max
        backFloorPriceToMax(interstitialAd);

        // Listeners and the optional floor price are set before this call, so every callback of
        // this load reaches them.
        interstitialAd.loadAd();
    }


    /**
     * 把 底价/分层id  传给 max
     */
    public void backFloorPriceToMax(MaxInterstitialAd interstitialAd) {
        // Custom param "SetMaxIdPrice" defaults to "0"; only exactly "1" passes the bid or
        // waterfall floor to MAX, any other value leaves the ad untouched.
        String setMaxIdPrice = AdStringUtils.getStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0");

        if(TextUtils.equals(setMaxIdPrice, "1")){
            MaxFloorPriceHelper.setIntBackFloorPriceToMax(interstitialAd, getBidOrWfFloorPrice());
        }
    }

    /**
     * 上报 相关
     */
    private void notifyAdLoad(MaxAd maxAd) {

        if (maxAd == null) {
            return;
        }

        /**
         *  延迟500ms之后再读取加载信息并上报
         */
        // Runs on the main thread whatever thread called it. ecpm, the network name and the price
        // data are written there.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If MAX gives no network name, the name from the previous ad stays in place.
                if (maxAd.getNetworkName() != null) {
                    mIntersLoadName = maxAd.getNetworkName();
                    loadNetWorkName = maxAd.getNetworkName();
                }
                log(" Inter Loaded name : " + mIntersLoadName + " pid " + maxAd.getNetworkPlacement());
                ecpm = maxAd.getRevenue();
                setBidPlatformId(mIntersLoadName);
                // Success is reported with the ad's revenue as its price before the price bean is
                // computed.
                notifyRequestAdSuccess(ecpm);


                // The revenue is passed again for the price calculation, whose result sets the
                // winning platform, the second price with its backup, and the report that carries
                // the network placement and the pid.
                MaxPriceBean maxPriceBean = MaxPriceCalculator.getInstance().getMaxPriceBean(maxAd,
                        adzConfig, isBidding(), getMaxPricePlatId(null),
                        getMaxPriceAdzPlat(null), maxAd.getRevenue());

                setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                setSecondPriceMax(maxPriceBean.getSecondBidPrice(),
                        maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(),
                        maxAd.getNetworkPlacement(), mPid);

                log("id: " + adPlatConfig.platId + ", isBidding:" + isBidding());
            }
        }, 500);

    }

    /**
     * 设置 一些拓展参数
     */
    private void setBidPlatformId(String mIntersLoadName) {

        // Only ads served through the AppLovin exchange get extras: platformId 248 from
        // getMaxExchangePlatId, isSubPlat 3 and the configured platId as parent.
        if (MaxExchangeUtils.isMaxApplovinExchange(mIntersLoadName)) {

            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }

    }

    /**
     * 上报给后台
     */
    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }


    /***
     * 请求 cache 信息超时 回调
     */
    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // Only an ad this adapter loaded itself is cached; its entry holds a null loadedAd if
        // onAdLoaded has not come yet.
        if (isStartLoad && interstitialAd != null) {
            String cachePid = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            MaxAdsCacheEntry cacheEntry = new MaxAdsCacheEntry(cachePid, interstitialAd, loadedAd);
            // A creative id already received is stored directly; otherwise the entry becomes the
            // listener that receives it later.
            if (!TextUtils.isEmpty(creativeId)) {
                cacheEntry.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = cacheEntry;
            }
            MaxAdsCache.putMaxAds(cachePid, cacheEntry);
        }
    }


    /**
     * 返回 缓存的广告是否仍在请求中
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        // The key is rebuilt from adIdVals because mPid may not be set when this is asked.
        String[] idStr = adPlatConfig.adIdVals.split(",");
        if (idStr.length < 1)
            return false;

        String pid = idStr[0];

        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        String cacheKey = pid + "_" + getPlatAdzCodeAdzTypeKey();

        MaxAdsCacheEntry cacheEntry = MaxAdsCache.getMaxAds(cacheKey);

        if (cacheEntry == null) {
            return false;
        }
        // True means an entry exists but its ad has not finished loading; no entry, or a loaded
        // one, gives false.
        return !cacheEntry.isLoadAds();
    }



    @Override
    public Integer getMaxExchangePlatId() {
        return 248;
    }

    @Override
    public double getSDKPrice() {
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int checkVideoResultType) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        MaxAdEventTracker.getInstance().fillCreativeInfo(extraInfo, mPid, checkVideoResultType);
        // Null is returned rather than an empty map when the tracker adds nothing.
        return extraInfo.isEmpty() ? null : extraInfo;
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    private void log(String msg) {
    }
}
