/*
 * Loads and shows a TradPlus rewarded video and turns its callbacks into the base class's
 * notifications and price reports. startRequestAd checks the app key and placement, initialises
 * the SDK, and on success builds a TPReward with a listener and starts loading. The load callback
 * works out a per-impression price from the reported ecpm and a child network price, applies a
 * floor, and records which network filled. startShowAd saves the bidding prices and shows the ad
 * on the UI thread when it is ready, and each impression reports revenue through reportAdRevenue.
 * ecpm, adNetworkConfig and adNetWorkName are reset at each load, and childPlacementId and mPid
 * link a load to its later show and revenue reports.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.AdStringUtils;
import com.jh.report.ChildReportManager;
import com.common.common.utils.LogUtil;
import com.jh.utils.MaxExchangeUtils;
import com.jh.utils.PangleReporter;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import config.AdPlatConfig;
import config.AdzConfigInfo;
import config.VirIdConfig;
import app.ads.callback.VideoAdCallback;

import java.util.UUID;

public class TradPlusRewardAdapter extends InterstitialAdapterBase {
    public static final int ADPLAT_ID = 744;
    private static final String TAG = "------Tradplus Video ";
    /**
     * Child placement config of the last loaded ad, returned by getAdNetworkConfig.
     */
    private VirIdConfig adNetworkConfig;
    /**
     * TradPlus placement id of the loaded ad, used for the floor report and for saving bidding
     * prices on show.
     */
    private String childPlacementId;

    /**
     * Price per impression (reported ecpm divided by 1000); it is 0 until a load succeeds.
     */
    private double ecpm = 0.0;
    private TPReward tpReward;
    private String mPid;
    /**
     * A new random UUID is assigned after each loadAd call.
     */
    private String mediationUniqueId;
    /**
     * Stays empty unless getFloorPrice replaces the price, which sets it to the network id.
     */
    private String adNetWorkName = "";
    private String loadNetWorkName = "";

    public TradPlusRewardAdapter(Context context, AdzConfigInfo adzConfig, AdPlatConfig platConfig, VideoAdCallback adCallback) {
        super(context, adzConfig, platConfig, adCallback);

    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + TAG;
        LogUtil.debug(tag + msg);
    }

    @Override
    public double getSDKPrice() {
        // A price that is zero or negative is reported as 0.
        if (ecpm > 0)
            return ecpm;
        return 0;
    }

    @Override
    public boolean isLoaded() {
        // Needs both an instance and the SDK's readiness, so it is false after onFinishClearCache.
        return tpReward != null && tpReward.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpReward != null) {
            tpReward.onDestroy();
            tpReward = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adIdValsList = adPlatConfig.adIdVals.split(",");
        if (adIdValsList.length < 2) {
            return false;
        }

        String appKey = adIdValsList[0];
        String pid = adIdValsList[1];

        log("appkey : " + appKey);
        log("pid : " + pid);

        mPid = pid;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Initialisation is asynchronous, so true is returned once it is requested and the result
        // arrives through the load listener.
        TradPlusSdkManager.getInstance().initSDK(ctx, appKey, new SdkInitCallbacks.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("start load");
                // Cleared before each load so values from an earlier ad are not carried into this
                // one.
                adNetworkConfig = null;
                ecpm = 0;
                adNetWorkName = "";
                tpReward = new TPReward((Activity) ctx, pid);
                tpReward.setAdListener(new RewardAdListener() {
                    @Override
                    public void onAdLoaded(TPAdInfo tpAdInfo) {
                        // Callbacks arriving after a timeout or once the activity is finishing are
                        // ignored.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        if (tpAdInfo == null) {
                            notifyRequestAdFail(-999, "");
                            return;
                        }
                        log(" onAdLoaded adSourceName " + tpAdInfo.adSourceName + " adSourceId " + tpAdInfo.adSourceId + " ecpm " + tpAdInfo.ecpm
                                + " isBiddingNetwork " + tpAdInfo.isBiddingNetwork);
                        // A missing or unparseable ecpm counts as 0; with ecpm "2.5" and a child
                        // price of 3.0, the larger value 3.0 is kept and ecpm becomes 0.003.
                        double tempPrice = AdStringUtils.toDouble(tpAdInfo.ecpm, 0);
                        //内层媒体上报的价格
                        double childPrice = getChildPrice(tpAdInfo);
                        tempPrice = Math.max(tempPrice, childPrice);
                        ecpm = tempPrice / 1000;
                        childPlacementId = TradPlusSdkManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
                        adNetworkConfig = ChildReportManager.getInstance().getChildConfig(mPid, childPlacementId);
                        setWFPlatformId(tpAdInfo.adSourceName);
                        loadNetWorkName = tpAdInfo.adSourceName;
                        // At or below the configured price, networks "1" and "2" have their price
                        // replaced by the floor; for example 0.001 against a price of 0.002
                        // becomes the floor, while other networks keep 0.001.
                        if (ecpm <= adPlatConfig.price) {
                            ecpm = getFloorPrice(tpAdInfo.adNetworkId, ecpm);
                        }
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onAdImpression(TPAdInfo tpAdInfo) {
                        log(" onAdImpression");
                        notifyVideoStarted();
                        // The impression price is the reported ecpm divided by 1000; when it is
                        // not positive, the price from getAdPrice is reported instead.
                        double price = AdStringUtils.toDouble(tpAdInfo.ecpm, 0) / 1000;
                        if (!(price > 0)) {
                            price = getAdPrice();
                        }
                        reportAdRevenue(tpAdInfo, price);
                    }

                    @Override
                    public void onAdFailed(TPAdError tpAdError) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String msg = " onAdLoadFailed 请求失败 code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
                        log(msg);
                        // The request is counted before the failure is reported.
                        reportRequestAd();
                        notifyRequestAdFail(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                    }

                    @Override
                    public void onAdClicked(TPAdInfo tpAdInfo) {
                        log(" onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdReward(TPAdInfo tpAdInfo) {
                        log(" onAdRewarded");
                        // A reward is reported together with completion; onAdVideoEnd only logs.
                        notifyVideoRewarded("");
                        notifyVideoCompleted();
                    }

                    @Override
                    public void onAdClosed(TPAdInfo tpAdInfo) {
                        log(" onAdClosed");
                        notifyCloseVideoAd();
                    }

                    @Override
                    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                        log(" onAdVideoError");
                        // Marks whether the show failed on one of the main networks before the
                        // error is reported.
                        boolean isMainPlatShowFail = MaxExchangeUtils.isTradPlusMainNetworkNames(tpAdInfo.adSourceName);
                        setShowFailMainPlat(isMainPlatShowFail);
                        notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                    }

                    @Override
                    public void onAdVideoStart(TPAdInfo tpAdInfo) {
                        log(" onAdVideoStart");
                    }

                    @Override
                    public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                        log(" onAdVideoEnd");
                    }
                });
                // The request is reported and timed before loading begins.
                reportUnionRequest();
                setRotaRequestTime();
                tpReward.loadAd();
                mediationUniqueId = UUID.randomUUID().toString();
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail(-999, "init fail " + o);
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Prices are saved against the loaded placement before the show runs on the UI thread.
        ChildReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ad that is no longer ready is not shown: a show error and the close are reported.
                if (tpReward != null && tpReward.isReady()) {
                    tpReward.showAd((Activity) ctx, "");
                } else {
                    notifyShowAdError(-999, "ad is not ready");
                    notifyCloseVideoAd();
                }
            }
        });
    }

    @Override
    protected int getMediationType() {
        return 6;
    }

    @Override
    protected VirIdConfig getAdNetworkConfig() {
        return adNetworkConfig;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    private void setWFPlatformId(String adSourceName) {
        // Only the main networks turn on data reporting, and they also count the request here; any
        // other network turns it off.
        boolean isMainNetWork = MaxExchangeUtils.isTradPlusMainNetworkNames(adSourceName);
        if (isMainNetWork) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    private double getChildPrice(TPAdInfo tpAdInfo) {
        double childPrice = 0;
        // Only network id "2" has a child price, looked up by its placement id; every other
        // network returns 0.
        if ("2".equalsIgnoreCase(tpAdInfo.adNetworkId)) {
            String placeId = TradPlusSdkManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            childPrice = ChildReportManager.getInstance().getChildPrice(placeId, mPid);
        }
        return childPrice;
    }

    private double getFloorPrice(String adNetworkId, double ecpm) {
        // Bidding uses the bidding floor and waterfall uses the configured price; ids other than
        // "1" and "2" keep their ecpm, and the others report a filled-value event with the
        // original ecpm.
        double floorPrice = isBidding() ? this.floorPrice : adPlatConfig.price;
        if (!"2".equalsIgnoreCase(adNetworkId) && !"1".equalsIgnoreCase(adNetworkId)) {
            return ecpm;
        }
        reportFilledValueEvent(adNetworkId, childPlacementId, ecpm);
        adNetWorkName = adNetworkId;
        return floorPrice;
    }

    public void reportAdRevenue(TPAdInfo tpAdInfo, double price) {
        // Nothing is reported for a null info or a price that is not positive.
        if (tpAdInfo == null || !(price > 0)) {
            return;
        }
        String adSourceName = tpAdInfo.adSourceName;
        PangleReporter.PangleRevenueReport report = new PangleReporter.PangleRevenueReport(price, adPlatConfig.platId, adzConfig.adzCode, adSourceName);
        report.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
        report.setRotaMessage(this.adzConfig.setId, this.adzConfig.flowGroupId, this.adzConfig.rotaId);
        report.setSecond_price_max(getMaxSecondPrice());
        report.setSecond_price_backup(getMaxSecondPriceBackUp());
        PangleReporter.getInstance().reportTradplusAppPurchase(report);
        // The price is scaled by a million, so 0.003 per impression becomes 3000.
        double priceValue = price * 1000000;
        String finalPrice = AdStringUtils.doubleToString(priceValue);
        // Main networks report an ad price with 1, others except "Max" report a child price, "Max"
        // reports neither, and the union price is reported every time.
        if (MaxExchangeUtils.isTradPlusMainNetworkNames(adSourceName)) {
            //是中台价格
            reportAdvPrice(finalPrice, 1);
        } else if (!TextUtils.equals(adSourceName, "Max")) {
            String placeId = TradPlusSdkManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            ChildReportManager.getInstance().reportPrice(placeId, finalPrice, mPid);
        }
        reportUnionAdvPrice(finalPrice);
    }

}
