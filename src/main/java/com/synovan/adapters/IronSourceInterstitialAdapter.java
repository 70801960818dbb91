/*
 * Drives one IronSource demand-only interstitial through request, load and show. startRequestAd
 * parses the configured app key and instance ID and asks the shared IronSourceManager to
 * initialise the SDK. Only after that initialisation succeeds does it ask the manager to load the
 * instance with interstitialListener, which turns SDK ready, load-failure, open, show-failure,
 * close and click events into base class notify calls. isLoaded and startShowAd query the SDK by
 * the ID stored in mInstanceID, so they depend on a request having set it.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.common.common.utils.LogUtil;

import app.ads.callback.InterstitialAdCallback;
import config.AdPlatConfig;
import config.AdzConfigInfo;

public class IronSourceInterstitialAdapter extends AdInterstitialAdapter {

    public static final int ADPLAT_ID = 647;

    /**
     * Taken from the second entry of adIdVals on every request, even one that is then rejected,
     * and used by isLoaded, startShowAd and the load call.
     */
    private String mInstanceID;

    public IronSourceInterstitialAdapter(Context ctx, AdzConfigInfo adzConfig, AdPlatConfig platConfig, InterstitialAdCallback interstitialCallback) {
        super(ctx, adzConfig, platConfig, interstitialCallback);
    }
    @Override
    public boolean startRequestAd() {
        // adIdVals is read as "appKey,instanceId", so "k1,i9" gives app key "k1" and instance
        // "i9"; fewer than two parts fails the request and any further parts are ignored.
        String[] idvals = adPlatConfig.adIdVals.split(",");
        if(idvals.length < 2){
            return false;
        }

        String appKey = idvals[0];
        mInstanceID = idvals[1];

        log("广告开始 pid : " + mInstanceID);

        if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)){
            return false;
        }

        // ctx must be an Activity, because it is cast here and later used for runOnUiThread.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        // When the manager reports mediation mode, this adapter declines the request instead of
        // loading the instance itself.
        if(IronSourceManager.getInstance().isMediationMode()){
            return false;
        }

        // Returning true only means initialisation was requested. Loading starts in onInitSucceed,
        // and onInitFail reports the request failed.
        IronSourceManager.getInstance().initSDK(ctx, appKey, new SdkInitCallbacks.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                log("广告开始请求");
                IronSourceManager.getInstance().loadInterstitial(mInstanceID, interstitialListener);
            }

            @Override
            public void onInitFail(Object msg) {
                notifyRequestAdFail(-999, "init fail " + msg);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            public void run() {
                // Readiness is checked again on the UI thread; if the instance is not ready or the
                // show throws, the failure is only logged and no callback is notified.
                if(IronSource.isISDemandOnlyInterstitialReady(mInstanceID)){
                    try{
                        IronSource.showISDemandOnlyInterstitial(mInstanceID);
                    }catch (Exception e){
                        log("show error:" + e.toString());
                    }
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return IronSource.isISDemandOnlyInterstitialReady(mInstanceID);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * One listener serves every load; the instance ID each callback receives is only logged and is
     * never compared with mInstanceID.
     */
    IronSourceManager.IronSourceInterstitialListener interstitialListener = new IronSourceManager.IronSourceInterstitialListener() {

        @Override
        public void onInterstitialAdLoadFailed(String instanceID, IronSourceError error) {
            log("onInterstitialAdLoadFailed:" + instanceID + " error:" + error.getErrorMessage());
            notifyRequestAdFail(error.getErrorCode(), error.getErrorMessage());
        }

        @Override
        public void onAdFailedToLoad(int code, String message) {

        }

        @Override
        public void onInterstitialAdReady(String instanceID) {
            log("onInterstitialAdReady:" + instanceID);
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialAdOpened(String instanceID) {
            log("onInterstitialAdOpened:" + instanceID);
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceID, IronSourceError error) {
            log("onInterstitialAdShowFailed:" + instanceID + " error:" + error.getErrorMessage());
            notifyShowAdError(error.getErrorCode(), error.getErrorMessage());
            // A failed show also notifies a close, so the caller treats the ad as finished rather
            // than still on screen.
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToShow(int code, String message) {

        }

        @Override
        public void onInterstitialAdClosed(String instanceID) {
            log("onInterstitialAdClosed:" + instanceID);
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdClicked(String instanceID) {
            log("onInterstitialAdClicked:" + instanceID);
            notifyClickAd();
        }
    };

    private void log(String msg) {
        // The platform ID in the tag keeps logs from different configured placements apart.
        String tag = adPlatConfig.platId + "------Ironsource interstitial ";
        LogUtil.debug(tag + msg);
    }
}
