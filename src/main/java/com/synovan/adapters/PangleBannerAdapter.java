/*
 * Loads a 320x50 Pangle banner, records which network won and its ecpm, and reports the results to
 * the mediation layer. startRequestAd splits adIdVals into an app id and a placement id. If the
 * SDK is not yet initialized, it starts initialization and returns false. Otherwise it resets the
 * per-request state and starts the load. On a successful load, loadListener stores the ad and
 * attaches the interaction callbacks. It then reads the winning ecpm and looks up a virtual ID
 * config by child placement and jhId. Next it lets setBidPlatformId or setWFPlatformId fill the
 * reporting flags and extraReportParameter, and only then notifies success. startShowAd wraps the
 * banner view in a centered layout on the UI thread, and revenue callbacks flow into
 * reportAdRevenue.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadCallback;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.common.common.utils.AdStringUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtil;
import com.jh.utils.PangleReporter;
import com.jh.utils.UnionVirIdManager;

import java.util.HashMap;

import app.ads.callback.NativeBannerAdCallback;
import config.AdPlatConfig;
import config.AdViewConfig;
import config.VirIdConfig;

/**
 * Pangle Banner广告接口实现
 * 负责Pangle Banner广告的加载和展示
 */
public class PangleBannerAdapter extends AdNativeBannerAdapter {

    public static final int ADPLAT_C2S_ID = 439;
    public static final int ADPLAT_ID = 393;
    // 广告视图
    private View bannerView;
    // 广告数据
    private PAGBannerAd pagBannerAd;
    /**
     * The placement id used for the current request; together with childPlacementId it keys the
     * virtual ID lookup after a load.
     */
    private String jhId;
    private String childPlacementId;

    // 广告ECPM
    private double ecpm = 0;

    // 虚拟ID配置
    private VirIdConfig mVirIds = null;

    /**
     * Cleared at the start of each request and filled after a load. getExtraReportParameter
     * returns this same map, so callers see whatever the latest load wrote into it.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public PangleBannerAdapter(ViewGroup viewGroup, Context context,
                               AdViewConfig adViewConfig,
                               AdPlatConfig adPlatConfig, NativeBannerAdCallback adCallback) {
        super(viewGroup, context, adViewConfig, adPlatConfig,adCallback);
    }

    /**
     * 获取广告ECPM(千次展示收益)
     * @return 广告ECPM值
     */

    @Override
    public double getSDKPrice() {
        // Negative values are clamped to 0. ecpm is reset to 0 when a request starts and keeps
        // that value until a load parses a revenue.
        return ecpm > 0 ? ecpm : 0;
    }

    /**
     * 设置竞价平台ID
     * @param adnName 广告平台标识
     */
    private void setBidPlatformId(String adnName) {
        // Data reporting is enabled only when the winning network is "pangle". Bid reporting
        // follows the virtual ID config's bidding flag whatever the network is. Without that
        // config bid reporting is off and the parameter map stays empty, since it was cleared
        // when the request started.
        if (TextUtils.equals(adnName, "pangle")) {
            if (mVirIds == null) {
                // 未获取到虚拟ID配置时仍可上报数据
                canReportData = true;
                canReportBidding = false;
            } else {
                canReportData = true;
                canReportBidding = mVirIds.bidding == 1;

                // 设置上报参数
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }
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
     * 设置非竞价平台ID
     * @param adnName 广告平台标识
     */
    private void setWFPlatformId(String adnName) {
        // In waterfall mode, the request is counted through reportRequestAd only when pangle
        // itself won. When another network won, data reporting is switched off and no request
        // report is sent from here.
        if (TextUtils.equals(adnName, "pangle")) {
            if (mVirIds == null) {
                canReportData = true;
                reportRequestAd();
            } else {
                canReportData = true;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
            }
        } else {
            canReportData = false;
        }
    }

    /**
     * 获取额外上报参数
     * @return 上报参数集合
     */
    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    protected int getMediationType() {
        // Also written into the report map as the isSubPlat value.
        return 581;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        // Nulling the field after destroy makes a later startShowAd skip showing instead of
        // touching a destroyed ad.
        if (pagBannerAd != null) {
            pagBannerAd.destroy();
            pagBannerAd = null;
        }
    }


    /**
     * 日志打印
     * @param msg 日志内容
     */
    private void log(String msg) {
        // The tag prefix separates bidding logs from waterfall logs for the same platId.
        String tag = adPlatConfig.platId + "------PangleJH Banner ";
        if (isBidding()) {
            tag = adPlatConfig.platId + "------PangleJH C2S Banner ";
        }
        LogUtil.debug(tag + msg);
    }

    /**
     * 加载结果监听器
     */
    private PAGBannerAdLoadCallback loadListener = new PAGBannerAdLoadCallback() {
        @Override
        public void onError(@NonNull PAGErrorModel pagErrorModel) {
            String msg = " onAdLoadFailed 请求失败 code:"+ pagErrorModel.getErrorCode() +" msg "+ pagErrorModel.getErrorMessage();
            log(msg);
            // In waterfall mode the request is counted here, just before the failure. In bidding
            // mode the request reports were already sent when the load started.
            if(!isBidding()){
                reportRequestAd();
            }
            notifyRequestAdFail(pagErrorModel.getErrorCode(),pagErrorModel.getErrorMessage());
        }

        @Override
        public void onAdLoaded(PAGBannerAd pagBannerAd) {
            log(" onAdLoaded ");
            // A null ad is treated as a load failure with code -999, the same code used for the
            // missing revenue data below.
            if(pagBannerAd == null){
                log(" ad is null");
                if(!isBidding()){
                    reportRequestAd();
                }
                notifyRequestAdFail(-999,"ad is null");
                return;
            }
            // The ad is kept before the revenue checks, so even when a check below fails,
            // onFinishClearCache can still destroy it.
            PangleBannerAdapter.this.pagBannerAd = pagBannerAd;

            pagBannerAd.setAdInteractionCallback(new PAGBannerAdInteractionCallback() {
                @Override
                public void onAdShowed() {
                    log(" onAdShowed ");
                    notifyShowAd();
                }

                @Override
                public void onAdClicked() {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdDismissed() {
                    log(" onAdDismissed ");
                }

                @Override
                public void onAdShowFailed(@NonNull PAGErrorModel pagErrorModel) {
                    String msg = "onAdShowFailed";
                    // When the error model is null, code stays 0 and only the bare message is
                    // reported.
                    int code = 0;
                    if(pagErrorModel != null){
                        code = pagErrorModel.getErrorCode();
                        msg = " onAdShowFailed "+ pagErrorModel.getErrorCode() +" msg "+ pagErrorModel.getErrorMessage();
                    }
                    log(msg);
                    notifyShowAdError(code,msg);
                }

                @Override
                public void onAdReturnRevenue(PAGAdEcpmInfo pagAdEcpmInfo) {
                    log(" onAdReturnRevenue "+pagAdEcpmInfo);
                    if (pagAdEcpmInfo == null) {
                        return;
                    }
                    String revenue = pagAdEcpmInfo.getRevenue();
                    // A revenue string "0.0015" gives 0.0015. An unparsable string or "0" gives
                    // 0.00, and the check below then falls back to getAdPrice.
                    double price = AdStringUtils.toDouble(revenue, 0.00);
                    // 收益无效时使用配置价格
                    if (!(price > 0)) {
                        price = getAdPrice();
                    }
                    reportAdRevenue(pagAdEcpmInfo, price);
                }

            });
            // Success requires the winning ecpm entry. A missing revenue info or ecpm fails the
            // request in the same way as a null ad.
            PAGRevenueInfo pagRevenueInfo = pagBannerAd.getPAGRevenueInfo();
            if(pagRevenueInfo == null){
                log(" revenueInfo is null");
                if(!isBidding()){
                    reportRequestAd();
                }
                notifyRequestAdFail(-999,"revenueInfo is null");
                return;
            }
            PAGAdEcpmInfo pagAdEcpmInfo = pagRevenueInfo.getWinEcpm();
            if(pagAdEcpmInfo == null){
                log(" ecpmInfo is null");
                if(!isBidding()){
                    reportRequestAd();
                }
                notifyRequestAdFail(-999,"ecpmInfo is null");
                return;
            }

            log(" onAdLoaded adSourceName "+pagAdEcpmInfo.getAdnName() + " adSourceId "+pagAdEcpmInfo.getPlacement() + " ecpm "+pagAdEcpmInfo.getRevenue()+
                    " isBiddingNetwork " + pagAdEcpmInfo.getBiddingType()+ " jhID " + pagAdEcpmInfo.getAdUnit());
            log(" onAdLoaded getCpm " + pagAdEcpmInfo.getCpm() + " getCurrency " + pagAdEcpmInfo.getCurrency() + " getAdFormat "+pagAdEcpmInfo.getAdFormat() + " getPrecision " + pagAdEcpmInfo.getPrecision());

            childPlacementId = pagAdEcpmInfo.getPlacement();
            // mVirIds must be set before setBidPlatformId or setWFPlatformId runs, because both
            // read it to decide the flags and fill the map.
            mVirIds = UnionVirIdManager.getInstance().getPangleVirIdsByUnionId(childPlacementId, jhId);
            ecpm = AdStringUtils.toDouble(pagAdEcpmInfo.getRevenue(), 0);
            // Bidding passes the parsed ecpm to the success notice and the union bid report.
            // Waterfall notifies success without a price.
            if(isBidding()){
                setBidPlatformId(pagAdEcpmInfo.getAdnName());
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            }else{
                setWFPlatformId(pagAdEcpmInfo.getAdnName());
                notifyRequestAdSuccess();
            }
        }
    };

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals has the form "appId,placementId". For example, "abc" splits into one part and
        // fails here, while any parts after the second are ignored.
        String[] objIds = adPlatConfig.adIdVals.split(",");
        if (objIds.length < 2) {
            return false;
        }
        String appId = objIds[0];
        String placementId = objIds[1];
        log("appkey : " + appId);
        log("pid : " + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            return false;
        }

        // ctx is cast to Activity, so loading requires an Activity context that is not finishing.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (!PangleSdkManager.getInstance().isInit()) {
                // Initialization starts with no callback, so this attempt reports false and
                // nothing here retries. A later startRequestAd call loads once isInit is true.
                PangleSdkManager.getInstance().initSDK(ctx, appId, null);
                return false;
            }
            log("start load");
            // Per-request state is reset before the load starts, so values from a previous load
            // are never reported for this one.
            extraReportParameter.clear();
            ecpm = 0;
            mVirIds = null;
            jhId = placementId;
            // The 320x50 size matches the 50dp height that startShowAd gives the wrapper layout.
            PAGBannerSize bannerSize = new PAGBannerSize(320, 50);
            PAGBannerAd.loadAd(placementId, new PAGBannerRequest(ctx, bannerSize),loadListener);
            // The request reports are sent right after loadAd is issued, before its callback
            // arrives: two bid reports in bidding mode, one union request otherwise.
            if(isBidding()){
                reportChildBidRequest();
                reportUnionBidRequest();
            }else{
                reportUnionRequest();
            }
            setRotaRequestTime();
            return true;
        }
        return false;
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
                // A new wrapper layout is built on every show call.
                RelativeLayout layout = new RelativeLayout(ctx);
                // 创建布局参数，宽度为内容包裹，高度为 50dp
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        CommonUtil.dpToPx(ctx, 50.0F)
                );

                // 设置居中显示
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                if (pagBannerAd != null) {
                    bannerView = pagBannerAd.getBannerView();
                    if (bannerView == null) {
                        return;
                    }
                    // An Android view can have only one parent, so the banner is detached from any
                    // earlier wrapper first. Otherwise addView would throw IllegalStateException
                    // on a repeat show.
                    ViewGroup parent = (ViewGroup) bannerView.getParent();
                    if (parent != null) {
                        parent.removeView(bannerView);
                    }
                    layout.addView(bannerView, layoutParams);
                    addAdView(layout);
                }
            }
        });
    }


    /**
     * 上报广告收益
     * @param adEcpmInfo 广告ECPM信息
     * @param price 最终收益
     */
    public void reportAdRevenue(PAGAdEcpmInfo adEcpmInfo, double price) {
        // A price of zero, a negative price or NaN is never reported.
        if (adEcpmInfo == null || !(price > 0)){
            return;
        }
        String adsource = adEcpmInfo.getAdnName();
        PangleReporter.PangleRevenueReport revenueReport = new PangleReporter.PangleRevenueReport(price,
                adPlatConfig.platId, adzConfig.adzCode, adsource);
        String precision = adEcpmInfo.getPrecision();
        revenueReport.setPrecisionTypeStr(precision);
        // 上报营收数据
        revenueReport.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId,adzConfig.rotaId);
        revenueReport.setSecond_price_max(getMaxSecondPrice());
        revenueReport.setSecond_price_backup(getMaxSecondPriceBackUp());
        PangleReporter.getInstance().reportPangleAppPurchase(revenueReport);

        // 构建价格字符串
        String priceStr = AdStringUtils.doubleToString(price * 1000000);
        // 根据联盟类型上报价格
        if (TextUtils.equals(adsource, "pangle")) {
            reportAdvPrice(priceStr, 1);
        }
        reportUnionAdvPrice(priceStr);
    }

}
