/*
 * Loads and plays a Vungle interstitial. startRequestAd parses an app id and a placement id from
 * adIdVals and starts SDK initialization. It returns true at once, and loadAd runs only from the
 * init success callback. loadAd builds a fresh InterstitialAd whose listener maps load,
 * impression, click, end and failure events onto the notify methods. startShowAd plays the ad on
 * the UI thread only when isLoaded reports it playable.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.utils.LogUtil;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

import app.ads.callback.InterstitialAdCallback;
import config.AdPlatConfig;
import config.AdzConfigInfo;

public class VungleInterstitialAdapter extends AdInterstitialAdapter {

    public static final int ADPLAT_ID = 111;
    /**
     * Set in startRequestAd and read later in loadAd from the init callback, so it must be parsed
     * before initialization completes.
     */
    private String placementId = null;

    private InterstitialAd mInterstitialAd;

    public VungleInterstitialAdapter(Context ctx, AdzConfigInfo adzConfig, AdPlatConfig adPlatConfig, InterstitialAdCallback loadAdCallback) {
        super(ctx, adzConfig, adPlatConfig,loadAdCallback);
    }

    @Override
    public boolean isLoaded() {
        // Loaded means an ad object exists and the SDK says it can play now, not merely that a
        // load once succeeded.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 超时");
    }

    @Override
    public boolean startRequestAd() {
        String[] objIds = adPlatConfig.adIdVals.split(",");
        if (objIds.length < 2) {
            return false;
        }
        String appId = objIds[0];
        placementId = objIds[1];
        log("广告开始 appId：" + appId+" placementId:"+placementId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // ctx is cast to Activity, so requests need an Activity context that is not finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Returning true only means initialization was started. The load outcome arrives through
        // the listener, and an init failure triggers neither a load nor a notification.
        VungleSdkManager.getInstance().initSDK(ctx, appId, new SdkInitCallbacks.InitListener() {

            @Override
            public void onInitSucceed(Object object) {
                loadAd();
            }

            @Override
            public void onInitFail(Object object) {

            }
        });

        return true;
    }

    private void loadAd() {
        // Each load replaces the previous ad object, so isLoaded and startShowAd always refer to
        // the most recent request.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoad ");
                // The creative id falls back to an empty string when no ad object is passed.
                String creativeId = "";
                if(baseAd!=null){
                    creativeId = baseAd.getCreativeId();
                }
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                log("onAdFailedToLoad "+adError.getErrorMessage());
                notifyRequestAdFail(adError.getCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                log("onAdFailedToPlay "+adError.getErrorMessage());
                notifyShowAdError(adError.getCode(), adError.getErrorMessage());
                // A play failure also reports a close, so the caller treats the ad as finished
                // after the error.
                notifyCloseAd();
            }
        });

        // The load is started without an ad markup string.
        mInterstitialAd.load(null);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is rechecked on the UI thread, since it may have become unplayable
                // between the show request and this run.
                if (isLoaded()) {
                    mInterstitialAd.play(ctx);
                }
            }
        });
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Vungle Interstitial ";
        LogUtil.debug(tag + msg);
    }
}
