/*
 * Loads and shows a Pangle interstitial for the mediation base class, in either waterfall or
 * bidding mode. startRequestAd reads an app key and placement from the config and starts SDK init.
 * The load runs only after init succeeds, and it first resets the per-request state: ecpm, jhId,
 * mVirIds and extraReportParameter. On load, the ad is stored and given show callbacks, and the
 * winning network's eCPM info is read. The placement id is resolved to virtual ids, and
 * setWFPlatformId or setBidPlatformId sets the reporting flags and parameters before success is
 * notified. Revenue returned while showing goes through reportAdRevenue.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

import com.common.common.utils.AdStringUtils;
import com.common.common.utils.LogUtil;
import com.jh.utils.PangleReporter;
import com.jh.utils.UnionVirIdManager;

import app.ads.callback.InterstitialAdCallback;
import config.AdPlatConfig;
import config.AdzConfigInfo;
import config.VirIdConfig;

import java.util.HashMap;

public class PangleInterstitialAdapter extends AdInterstitialAdapter {
	/**
	 * Parsed revenue of the winning ad, reset to 0 on each request; getSDKPrice exposes it.
	 */
	private double ecpm = 0;
	/**
	 * Set to the requested placement on init success and paired with childPlacementId for the
	 * virtual-id lookup.
	 */
	private String jhId;
	private String childPlacementId;
	/**
	 * Stays null unless a load succeeds and the lookup finds an entry; null sends setWFPlatformId
	 * and setBidPlatformId down their early-return paths.
	 */
	private VirIdConfig mVirIds = null;

	public final static int ADPLAT_C2S_ID = 439;//c2s
	public final static int ADPLAT_ID = 393;//聚合中平台ID

	/**
	 * Filled by the platform-id setters and cleared on each request; getExtraReportParameter
	 * returns this same map, not a copy.
	 */
	private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
	private PAGInterstitialAd pagInterstitialAd;

	public PangleInterstitialAdapter(Context context, AdzConfigInfo adzConfig, AdPlatConfig adPlatConfig,
			InterstitialAdCallback adCallback) {
		super(context, adzConfig, adPlatConfig, adCallback);
	}

	private void log(String msg){
		String head = adPlatConfig.platId + "------PangleJH Inter ";
		if (isBidding()){
			head = adPlatConfig.platId + "------PangleJH C2S Inter ";
		}
		LogUtil.debug(head + msg);
	}

	@Override
	protected int getMediationType() {
		return 581;
	}

	@Override
	public boolean startRequestAd() {

		log(" 广告开始");

		// Expected form is "appKey,pid", e.g. "abc,123" gives appKey "abc" and pid "123"; with
		// fewer than two parts the request fails at once, and parts after the second are ignored.
		String[] dataArray = adPlatConfig.adIdVals.split(",");
		if (dataArray.length < 2) {
			return false;
		}

		String appKey = dataArray[0];
		String pid = dataArray[1];

		log("appkey : " + appKey);
		log("pid : " + pid);

		if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pid)
				&& ctx != null && !((Activity) ctx).isFinishing()) {
			PangleSdkManager.getInstance().initSDK(ctx, appKey, new SdkInitCallbacks.InitListener() {
				@Override
				public void onInitSucceed(Object o) {
					log("start load");
					// Clearing before the load keeps parameters, price and virtual ids from an
					// earlier request out of this one.
					extraReportParameter.clear();
					ecpm = 0;
					jhId = pid;
					mVirIds = null;
					PAGInterstitialRequest request = new PAGInterstitialRequest(ctx);
					PAGInterstitialAd.loadAd(pid, request, loadListener);
					// Bidding reports both a child and a union bid request, while waterfall
					// reports only a union request.
					if (isBidding()){
						reportChildBidRequest();
						reportUnionBidRequest();
					}else {
						reportUnionRequest();
					}
					setRotaRequestTime();
				}

				@Override
				public void onInitFail(Object o) {
					notifyRequestAdFail(-999, "init fail " + o);
				}
			});
			// True only means SDK init was started; the load runs in onInitSucceed, and onInitFail
			// reports the request failed.
			return true;
		}
		return false;
	}

	@Override
	public boolean isCacheRequest() {
		return false;
	}

	@Override
	public boolean isLoaded() {
		// Ready only while an ad is held and the SDK reports it as ready; onFinishClearCache makes
		// this false by dropping the ad.
		return pagInterstitialAd != null && pagInterstitialAd.isReady();
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Readiness is checked again on the UI thread because the ad may be cleared
					// between posting and running.
					if (pagInterstitialAd != null && pagInterstitialAd.isReady()) {
						log(" showInterstitial ");
						pagInterstitialAd.show((Activity) ctx);
					}
				}
			});
		}

	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		if (pagInterstitialAd != null){
			pagInterstitialAd = null;
		}
	}

	@Override
	public double getSDKPrice() {

		// Clamps a negative price to 0, so callers get a value of 0 or more.
		return ecpm > 0 ? ecpm : 0;
	}

	private PAGInterstitialAdLoadCallback loadListener = new PAGInterstitialAdLoadCallback() {
		@Override
		public void onError(@NonNull PAGErrorModel pagErrorModel) {

			// Once the base class has marked the request timed out, a late result is dropped so no
			// second outcome is reported.
			if (isTimeOut){
				return;
			}

			if (ctx== null || ((Activity) ctx).isFinishing()){
				return;
			}

			String errMsg = "onError";
			if (pagErrorModel != null) {
				errMsg = " onAdLoadFailed 请求失败 code:" + pagErrorModel.getErrorCode() + " msg " + pagErrorModel.getErrorMessage();
			}
			log(errMsg);
			// Only waterfall mode reports the request here; bidding reports through its own bid
			// calls.
			if (!isBidding()) {
				reportRequestAd();
			}
			notifyRequestAdFail(pagErrorModel.getErrorCode(), pagErrorModel.getErrorMessage());
		}

		@Override
		public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {

			if (isTimeOut){
				return;
			}

			if (ctx== null || ((Activity) ctx).isFinishing()){
				return;
			}
			log(" onAdLoaded ");

			if (pagInterstitialAd == null) {
				log(" ad is null");
				if (!isBidding()) {
					reportRequestAd();
				}
				notifyRequestAdFail(-999, "ad is null");
				return;
			}

			// Stored on the adapter so isLoaded and startShowAd can reach it, even if the checks
			// below then fail the request.
			PangleInterstitialAdapter.this.pagInterstitialAd = pagInterstitialAd;

			PangleInterstitialAdapter.this.pagInterstitialAd.setAdInteractionCallback(new PAGInterstitialAdInteractionCallback() {

				@Override
				public void onAdShowed() {
					log(" onAdShowed ");
					notifyShowAd();
				}

				@Override
				public void onAdClicked() {
					log("onAdClicked");
					notifyClickAd();
				}

				@Override
				public void onAdDismissed() {
					log("onAdDismissed");
					notifyCloseAd();
				}

				@Override
				public void onAdReturnRevenue(PAGAdEcpmInfo ecpmInfo) {
					log(" onAdReturnRevenue " + ecpmInfo);
					if (ecpmInfo == null) {
						return;
					}

					String revenue = ecpmInfo.getRevenue();//预估 eCPM
					// A missing or non-numeric revenue parses to 0.0, e.g. "" gives 0.0, and the
					// base getAdPrice() is then reported instead.
					double doubleRevenue = AdStringUtils.toDouble(revenue, 0.0);
					reportAdRevenue(ecpmInfo, doubleRevenue > 0 ? doubleRevenue : getAdPrice());
				}

				@Override
				public void onAdShowFailed(@NonNull PAGErrorModel pagErrorModel) {
					int errCode = 0;
					String errMsg = "onAdShowFailed";
					if (pagErrorModel != null) {
						errMsg = " onAdShowFailed " + pagErrorModel.getErrorCode() + " msg " + pagErrorModel.getErrorMessage();
						errCode = pagErrorModel.getErrorCode();
					}
					log(errMsg);
					notifyShowAdError(errCode, errMsg);
				}
			});

			// A loaded ad without revenue info or a winning eCPM is reported as a failed request
			// with code -999.
			PAGRevenueInfo pagRevenueInfo = pagInterstitialAd.getPAGRevenueInfo();
			if (pagRevenueInfo == null) {
				log(" revenueInfo is null");
				if (!isBidding()) {
					reportRequestAd();
				}
				notifyRequestAdFail(-999, "revenueInfo is null");
				return;
			}

			PAGAdEcpmInfo adEcpmInfo = pagRevenueInfo.getWinEcpm();
			if (adEcpmInfo == null){
				log(" ecpmInfo is null");
				if (!isBidding()) {
					reportRequestAd();
				}
				notifyRequestAdFail(-999, "ecpmInfo is null");
				return;
			}

			log(" onAdLoaded adSourceName " + adEcpmInfo.getAdnName() + " adSourceId "
					+ adEcpmInfo.getPlacement() + " ecpm " + adEcpmInfo.getRevenue()
					+ " isBiddingNetwork " + adEcpmInfo.getBiddingType() + " jhID " + adEcpmInfo.getAdUnit());

			log(" onAdLoaded getCpm " + adEcpmInfo.getCpm() + " getCurrency " + adEcpmInfo.getCurrency()
					+ " getAdFormat " + adEcpmInfo.getAdFormat() + " getPrecision " + adEcpmInfo.getPrecision());
			// The virtual-id lookup must run before the setters below, which read mVirIds.
			childPlacementId = adEcpmInfo.getPlacement();

			mVirIds = UnionVirIdManager.getInstance().getPangleVirIdsByUnionId(childPlacementId,jhId);

			// E.g. revenue "0.0025" gives ecpm 0.0025, which bidding passes as its bid price.
			ecpm = AdStringUtils.toDouble(adEcpmInfo.getRevenue(),0.0);

			if (isBidding()){//bidding
				setBidPlatformId(adEcpmInfo.getAdnName());
				notifyRequestAdSuccess(ecpm);
				reportUnionBidRequestSuccess(ecpm);
			}else {
				setWFPlatformId(adEcpmInfo.getAdnName());
				notifyRequestAdSuccess();
			}
		}
	};


	/**
	 * For the "pangle" network it turns data reporting on and reports the request, adding the
	 * virtual-id parameters when a lookup found them. For any other network it turns data
	 * reporting off and reports nothing here.
	 */
	private void setWFPlatformId(String adnName){
		if (TextUtils.equals(adnName,"pangle")) {
			if (mVirIds == null) {
				canReportData = true;
				reportRequestAd();
				return;
			}
			canReportData = true;
			extraReportParameter.put("platformId",mVirIds.platformId);
			extraReportParameter.put("adzPlat",mVirIds.adzPlat);
			extraReportParameter.put("adIdVals",mVirIds.virId);
			extraReportParameter.put("isSubPlat",getMediationType());
			extraReportParameter.put("pPlatId",adPlatConfig.platId);
			reportRequestAd();
		}else {
			canReportData = false;
		}
	}

	/**
	 * canReportData is true only for the "pangle" network. canReportBidding is true only when
	 * virtual ids exist with bidding == 1. The virtual-id parameters are added whenever ids were
	 * found, whatever the network.
	 */
	private void setBidPlatformId(String adnName){
		if (TextUtils.equals(adnName,"pangle")) {
			if (mVirIds == null) {
				canReportData = true;
				canReportBidding = false;
				return;
			}

			canReportData = true;
			if (mVirIds.bidding == 1){
				canReportBidding = true;
			}else {
				canReportBidding = false;
			}

			extraReportParameter.put("platformId",mVirIds.platformId);
			extraReportParameter.put("adzPlat",mVirIds.adzPlat);
			extraReportParameter.put("adIdVals",mVirIds.virId);
			extraReportParameter.put("isSubPlat",getMediationType());
			extraReportParameter.put("pPlatId",adPlatConfig.platId);
		}else {
			canReportData = false;
			if (mVirIds == null) {
				canReportBidding = false;
				return;
			}
			if (mVirIds.bidding == 1){
				canReportBidding = true;
			}else {
				canReportBidding = false;
			}

			extraReportParameter.put("platformId",mVirIds.platformId);
			extraReportParameter.put("adzPlat",mVirIds.adzPlat);
			extraReportParameter.put("adIdVals",mVirIds.virId);
			extraReportParameter.put("isSubPlat",getMediationType());
			extraReportParameter.put("pPlatId",adPlatConfig.platId);
		}
	}

	@Override
	public HashMap<String, Object> getExtraReportParameter() {
		return extraReportParameter;
	}

	/**
	 * 上报
	 */
	public void reportAdRevenue(PAGAdEcpmInfo ecpmInfo, double adPrice){
		// Nothing is reported without eCPM info or with a price of zero or less.
		if (ecpmInfo != null && adPrice > 0) {

			String adSource = ecpmInfo.getAdnName();

			PangleReporter.PangleRevenueReport pangleRevenueReport = new PangleReporter.PangleRevenueReport(adPrice,adPlatConfig.platId,adzConfig.adzCode,adSource);
			pangleRevenueReport.setPrecisionTypeStr(ecpmInfo.getPrecision());
			pangleRevenueReport.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId,adzConfig.rotaId);
			pangleRevenueReport.setSecond_price_max(getMaxSecondPrice());
			pangleRevenueReport.setSecond_price_backup(getMaxSecondPriceBackUp());

			PangleReporter.getInstance().reportPangleAppPurchase(pangleRevenueReport);

			// The price is scaled by one million before conversion, e.g. 0.0025 becomes 2500.
			String priceStr = AdStringUtils.doubleToString(adPrice * 1000000);
			// The advertiser price is reported only for the "pangle" network, while the union
			// price is reported for every network.
			if (TextUtils.equals(adSource,"pangle")) {
				reportAdvPrice(priceStr, 1);
			}
			reportUnionAdvPrice(priceStr);
		}
	}
}
