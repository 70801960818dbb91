/*
 * Loads a Vungle native ad and shows it as a banner. startRequestAd reads an app id and placement
 * from the config, then calls loadAd, which creates a NativeAd wired to adListener. onAdLoaded
 * reports success only when the ad has a title. startShowAd builds an AdView from the ad's text
 * and a media view on the UI thread, and a successful render registers the banner layout for
 * clicks and adds the view. onFinishClearCache removes that view and unregisters the ad.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtil;
import com.jh.view.AdView;

import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import app.ads.callback.NativeBannerAdCallback;
import config.AdPlatConfig;
import config.AdViewConfig;

import java.util.ArrayList;
import java.util.List;

public class VungleNativeBannerAdapter extends AdNativeBannerAdapter {

	public final static int ADPLAT_ID = 196;
	private static final String TAG = "------Vungle Native Banner ";
	/**
	 * Replaced by each loadAd call and set to null by onFinishClearCache.
	 */
	private NativeAd mNativeAd;
	private FrameLayout mBannerLayout;
	/**
	 * Set only when rendering succeeds; onFinishClearCache removes it from rootView.
	 */
	private AdView mAdView;
	private String placementId;

	public VungleNativeBannerAdapter(ViewGroup viewGroup, Context context, AdViewConfig adViewConfig,
                                     AdPlatConfig adPlatConfig, NativeBannerAdCallback adCallback) {
		super(viewGroup, context, adViewConfig, adPlatConfig, adCallback);
	}

	private void log(String msg) {
		LogUtil.debug(adPlatConfig.platId + TAG + msg);
	}

	@Override
	public boolean startRequestAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		// Expected form is "appId,placementId"; with fewer than two parts the request fails.
		String[] dataArray = adPlatConfig.adIdVals.split(",");
		if (dataArray.length < 2) {
			return false;
		}

		String appId = dataArray[0];
		placementId = dataArray[1];

		log("广告开始 appId：" + appId + " placementId:" + placementId);
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {

			// If the SDK is not initialized, init is started with no callback and this request
			// returns false. Only a call made after init has completed reaches loadAd.
			if (!VungleSdkManager.getInstance().isInit()) {
				VungleSdkManager.getInstance().initSDK(ctx, dataArray[0], null);
				log(" vungle not init");
				return false;
			}

			loadAd();
			return true;
		}
		log("ID 填写异常");
		return false;
	}

	private void loadAd(){
		mNativeAd = new NativeAd(ctx, placementId);
		mNativeAd.setAdListener(adListener);
		mNativeAd.load(null);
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
				// The title is checked again on the UI thread, and without it nothing is rendered.
				if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
					renderBannerView();
				}
			}
		});
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		// The ad view that holds the banner is removed and the ad view is unregistered before the
		// ad reference is dropped.
		if (rootView != null){
			this.rootView.removeView(mAdView);
		}

		if (mNativeAd != null) {
			mNativeAd.unregisterView();
			mNativeAd = null;
		}
	}

	NativeAdListener adListener = new NativeAdListener() {
		@Override
		public void onAdClicked(@NonNull BaseAd baseAd) {
			log("onAdClicked ");
			notifyClickAd();
		}

		@Override
		public void onAdEnd(@NonNull BaseAd baseAd) {
			log("onAdEnd ");
		}

		@Override
		public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
			log("onAdFailedToLoad " + adError.getErrorMessage());
			notifyRequestAdFail(adError.getCode(), adError.getErrorMessage());
		}

		@Override
		public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
			notifyShowAdError(adError.getCode(), adError.getErrorMessage());
		}

		@Override
		public void onAdImpression(@NonNull BaseAd baseAd) {
			log("onAdImpression ");
			// Shows are reported from the impression callback; onAdStart does nothing.
			notifyShowAd();
		}

		@Override
		public void onAdLeftApplication(@NonNull BaseAd baseAd) {
		}

		@Override
		public void onAdLoaded(@NonNull BaseAd baseAd) {
			log("onAdLoaded ");
			// The creative id is recorded before the title check, so it is set even when the load
			// is then reported as failed.
			String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
			setCreativeId(creativeId);
			// An ad without a title is not reported as loaded but as a failure.
			if (mNativeAd == null || TextUtils.isEmpty(mNativeAd.getAdTitle())) {
				notifyRequestAdFail(-999, "title is null");
				return;
			}
			notifyRequestAdSuccess();
		}

		@Override
		public void onAdStart(@NonNull BaseAd baseAd) {

		}
	};

	private void renderBannerView(){

		// The same media view goes to the builder and to registerViewForInteraction, so the
		// registered view is the one being rendered.
		final MediaView mediaView = new MediaView(ctx);
		mBannerLayout = new FrameLayout(ctx);

		AdView adView = new AdView.AdViewBuilder()
				.setRenderType(1)
				.setNativeAdLayout(mBannerLayout)
				.setMediaView(mediaView)
				.setTitle(mNativeAd.getAdTitle())
				.setDesc(mNativeAd.getAdBodyText())
				.setCtaText(mNativeAd.getAdCallToActionText())
				.setMediaLayoutType(1)
				.setMediaH(CommonUtil.dpToPx(ctx, 56.0F))
				.setMediaW(CommonUtil.dpToPx(ctx, 100.0F))
				.build(ctx);
		adView.render(new AdView.AdViewRenderListener() {
			@Override
			public void onRenderFail(String s) {
				log("onRenderFail ");
				// A render failure happens at show time but is reported as a request failure with
				// code -999.
				notifyRequestAdFail(-999, s);
			}

			@Override
			public void onRenderSuccess(AdView adView) {
				log("onRenderSuccess ");
				// Only the banner layout is registered as clickable, so a click anywhere in it
				// counts.
				List<View> clickables = new ArrayList<>();
				clickables.add(mBannerLayout);
				mNativeAd.registerViewForInteraction(mBannerLayout,mediaView,null,clickables);
				mAdView = adView;
				addAdView(adView);
			}
		});
	}
}
