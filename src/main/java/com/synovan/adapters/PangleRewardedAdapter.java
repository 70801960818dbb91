/*
 * Loads and shows one Pangle rewarded video, either as a waterfall entry or as a bidder depending
 * on isBidding(). startRequestAd validates the "appId,placementId" config, initialises the SDK
 * through PangleSdkManager and, once that succeeds, resets per-load state and starts
 * PAGRewardedAd.loadAd with loadListener. When the load returns, loadListener reads the winning
 * network's eCPM, looks up a virtual-id mapping for the child placement, fills
 * extraReportParameter and the canReport flags, and notifies success, with a price when bidding.
 * The ad's interaction callback then maps show, reward, click, close and revenue events onto base
 * class notifications and revenue reports.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadCallback;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.common.common.utils.AdStringUtils;
import com.common.common.utils.LogUtil;
import com.jh.utils.PangleReporter;
import com.jh.utils.UnionVirIdManager;

import java.util.HashMap;

import app.ads.callback.VideoAdCallback;
import config.AdPlatConfig;
import config.AdzConfigInfo;
import config.VirIdConfig;

public class PangleRewardedAdapter extends InterstitialAdapterBase {
    public static final int ADPLAT_ID = 393;
    public static final int ADPLAT_C2S_ID = 439;

    /**
     * Set only by a successful onAdLoaded and cleared in onFinishClearCache; startShowAd and
     * isLoaded both need it non-null and ready.
     */
    private PAGRewardedAd pagRewardedAd;
    private String childPlacementId;
    /**
     * Winning eCPM parsed from the last load; it is reset to 0 when each load starts, and 0 is
     * also the fallback when parsing fails.
     */
    private double ecpm = 0.0;
    /**
     * Virtual-id mapping for the winning child placement, looked up in onAdLoaded; null means no
     * mapping, and both set*PlatformId methods then add no extra parameters.
     */
    private VirIdConfig mVirIds = null;

    private String jhId;

    /**
     * getExtraReportParameter returns this same map, so clearing it when a load starts also
     * empties what callers already hold.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();

    public PangleRewardedAdapter(Context ctx, AdzConfigInfo adzConfig, AdPlatConfig platConfig,
                                 VideoAdCallback callback) {
        super(ctx, adzConfig, platConfig, callback);
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // The placement ID from the second entry also becomes jhId, which is used for the
        // virtual-id lookup after loading.
        String[] idvals = adPlatConfig.adIdVals.split(",");

        if (idvals.length < 2) {
            return false;
        }

        final String appId = idvals[0];
        final String pid = idvals[1];

        log("appkey : " + appId);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Returning true only means initialisation was requested. The load starts only in
        // onInitSucceed, and onInitFail reports the request failed.
        PangleSdkManager.getInstance().initSDK(ctx, appId, new SdkInitCallbacks.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                log("start load");
                // Per-load state is reset before loading so values from an earlier load cannot
                // leak into this load's price or reports.
                extraReportParameter.clear();
                ecpm = 0.0;
                jhId = pid;
                mVirIds = null;
                PAGRewardedRequest request = new PAGRewardedRequest(ctx);
                PAGRewardedAd.loadAd(pid, request, loadListener);
                // Request reporting differs by mode: bidding reports both child and union bid
                // requests here, while waterfall reports the union request here and the per-ad
                // request later in the load callbacks.
                if (isBidding()) {
                    reportChildBidRequest();
                    reportUnionBidRequest();
                } else {
                    reportUnionRequest();
                }
                setRotaRequestTime();
            }

            @Override
            public void onInitFail(Object msg) {
                notifyRequestAdFail(-999, "init fail " + msg);
            }
        });

        return true;
    }

    /**
     * canReportData is true only when the winning network name is exactly "pangle". Without a
     * virtual id mapping, no extra report parameters are added and canReportBidding becomes
     * false, whatever the network.
     */
    private void setBidPlatformId(String adSourceName) {
        // The two branches differ only in canReportData; for example "pangle" with a mapping whose
        // bidding is 1 sets both flags true and adds five parameters, while any other network name
        // with that mapping sets canReportData false but still sets canReportBidding true and adds
        // the same five parameters.
        if (TextUtils.equals(adSourceName, "pangle")) {
            canReportData = true;
            if (mVirIds == null) {
                canReportBidding = false;
                return;
            }

            canReportBidding = mVirIds.bidding == 1;
            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", getMediationType());
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        } else {
            canReportData = false;
            if (mVirIds == null) {
                canReportBidding = false;
                return;
            }

            canReportBidding = mVirIds.bidding == 1;
            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", getMediationType());
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    /**
     * Waterfall counterpart of setBidPlatformId: only a load won by "pangle" adds mapping
     * parameters and calls reportRequestAd, reporting even when no mapping exists; any other
     * network only sets canReportData false and reports nothing here.
     */
    private void setWFPlatformId(String adSourceName) {
        if (TextUtils.equals(adSourceName, "pangle")) {
            canReportData = true;
            if (mVirIds == null) {
                reportRequestAd();
                return;
            }

            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", getMediationType());
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return this.extraReportParameter;
    }
    @Override
    protected int getMediationType() {
        return 581;
    }

    /**
     * Gives the last load's eCPM only when it is positive, so a zero, negative or unparsable
     * revenue all come out as 0.
     */
    @Override
    public double getSDKPrice() {
        if (ecpm > 0) {
            return ecpm;
        }
        return 0;
    }

    private PAGRewardedAdLoadCallback loadListener = new PAGRewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(PAGRewardedAd ad) {
            // Callbacks that arrive after the timeout, or while the Activity is finishing, are
            // dropped so a late load cannot report on a request already given up.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log(" onAdLoaded ");
            if (ad == null) {
                log(" ad is null");
                // In waterfall mode this and the other early failures call reportRequestAd
                // themselves, since the normal path reports only through setWFPlatformId.
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "ad is null");
                return;
            }
            pagRewardedAd = ad;
            pagRewardedAd.setAdInteractionCallback(new PAGRewardedAdInteractionCallback() {
                @Override
                public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                    log(" onUserEarnedReward");
                    // A granted reward is notified as rewarded and then completed, in that order;
                    // onUserEarnedRewardFail below only logs.
                    notifyVideoRewarded("");
                    notifyVideoCompleted();
                }

                @Override
                public void onAdShowed() {
                    log(" onAdShowed ");
                    notifyVideoStarted();
                }

                @Override
                public void onAdShowFailed(@NonNull PAGErrorModel adError) {
                    int code = 0;
                    String msg = "onAdShowFailed";
                    if (adError != null) {
                        code = adError.getErrorCode();
                        msg = " onAdShowFailed " + code +
                                " msg " +
                                adError.getErrorMessage();
                    }
                    log(msg);
                    notifyShowAdError(code, msg);
                }

                @Override
                public void onAdReturnRevenue(PAGAdEcpmInfo adEcpmInfo) {
                    log(" onAdReturnRevenue " + adEcpmInfo);
                    if (null == adEcpmInfo) {
                        return;
                    }
                    // Revenue that is missing, zero or not numeric falls back to getAdPrice(); if
                    // that is not positive either, reportAdRevenue drops the report.
                    double price = AdStringUtils.toDouble(adEcpmInfo.getRevenue(), 0);
                    if (!(price > 0)) {
                        price = getAdPrice();
                    }
                    reportAdRevenue(adEcpmInfo, price);
                }

                @Override
                public void onAdDismissed() {
                    log(" onAdDismissed");
                    notifyCloseVideoAd();
                }

                @Override
                public void onUserEarnedRewardFail(@NonNull PAGErrorModel adError) {
                    if (adError != null) {
                        log(" onUserEarnedRewardFail " + adError.getErrorCode() +
                                " msg " + adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdClicked() {
                    log(" onAdClicked");
                    notifyClickAd();
                }


            });

            // A loaded ad without revenue info or a winning eCPM is treated as a failed request,
            // because the price and winning network are needed for the steps below.
            PAGRevenueInfo revenueInfo = pagRewardedAd.getPAGRevenueInfo();
            if (revenueInfo == null) {
                log(" revenueInfo is null");
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "revenueInfo is null");
                return;
            }
            PAGAdEcpmInfo ecpmInfo = revenueInfo.getWinEcpm();
            if (ecpmInfo == null) {
                log(" ecpmInfo is null");
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "ecpmInfo is null");
                return;
            }

            log(" onAdLoaded adSourceName " + ecpmInfo.getAdnName()
                    + " adSourceId " + ecpmInfo.getPlacement() +
                    " ecpm " + ecpmInfo.getRevenue() +
                    " isBiddingNetwork " + ecpmInfo.getBiddingType() + " jhID " + ecpmInfo.getAdUnit());


            log(" onAdLoaded getCpm " + ecpmInfo.getCpm() +
                    " getCurrency " + ecpmInfo.getCurrency() +
                    " getAdFormat " + ecpmInfo.getAdFormat() +
                    " getPrecision " + ecpmInfo.getPrecision());

            // The winning child placement together with jhId selects the mapping that the
            // set*PlatformId calls read, so this lookup has to come before them.
            childPlacementId = ecpmInfo.getPlacement();
            mVirIds = UnionVirIdManager.getInstance().getPangleVirIdsByUnionId(childPlacementId, jhId);

            ecpm = AdStringUtils.toDouble(ecpmInfo.getRevenue(), 0);

            if (isBidding()) {
                setBidPlatformId(ecpmInfo.getAdnName());
                // Bidding hands the parsed eCPM both to the success notice and to the union bid
                // report; waterfall notifies success without a price.
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            } else {
                setWFPlatformId(ecpmInfo.getAdnName());
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onError(@NonNull PAGErrorModel adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String msg = "onError";
            if (adError != null) {
                msg = " onAdLoadFailed 请求失败 code:" + adError.getErrorCode() + " msg " + adError.getErrorMessage();
            }
            log(msg);

            if (!isBidding()) {
                reportRequestAd();
            }

            notifyRequestAdFail(adError.getErrorCode(), adError.getErrorMessage());
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // Readiness is checked on the UI thread at show time; a missing or unready ad
                // makes the call do nothing, with no error notified.
                if (pagRewardedAd != null && pagRewardedAd.isReady()) {
                    log(" showVideo ");
                    pagRewardedAd.show((Activity) ctx);
                }
            }
        });
    }

    public void reportAdRevenue(PAGAdEcpmInfo adInfo, double price) {
        if (adInfo == null) {
            return;
        }
        if (!(price > 0)) {
            return;
        }
        String adNetworkName = adInfo.getAdnName();

        // Every positive revenue goes to PangleReporter with the platform, adz code, winning
        // network, precision, rotation IDs and both second prices.
        PangleReporter.PangleRevenueReport report = new PangleReporter.PangleRevenueReport(price,
                adPlatConfig.platId, adzConfig.adzCode, adNetworkName);
        report.setPrecisionTypeStr(adInfo.getPrecision());
        report.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        report.setSecond_price_max(getMaxSecondPrice());
        report.setSecond_price_backup(getMaxSecondPriceBackUp());
        PangleReporter.getInstance().reportPangleAppPurchase(report);

        // The price is scaled by one million before formatting, so 0.0025 becomes 2500; the
        // per-network report is sent only when Pangle itself won, and the union report every time.
        String priceForReport = AdStringUtils.doubleToString(price * 1000000);

        if (TextUtils.equals(adNetworkName, "pangle")) {
            reportAdvPrice(priceForReport, 1);
        }
        reportUnionAdvPrice(priceForReport);
    }

    @Override
    public boolean isLoaded() {
        return pagRewardedAd != null && pagRewardedAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Only the reference is dropped, so isLoaded returns false until the next successful load.
        if(pagRewardedAd != null){
            pagRewardedAd = null;
        }
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    private void log(String msg) {
        String tag = "";
        // The tag follows the current mode, so bidding and waterfall logs for the same platform ID
        // differ.
        if (isBidding()) {
            tag = adPlatConfig.platId + "------PangleJH C2S Video ";
        }else {
            tag = adPlatConfig.platId + "------PangleJH Video ";
        }
        LogUtil.debug(tag + msg);
    }
}
