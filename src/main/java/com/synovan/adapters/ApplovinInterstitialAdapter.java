/*
 * Loads an AppLovin interstitial through the shared MaxSdkManager and turns its events into the
 * base adapter's notify calls. startRequestAd takes the zone id from the config and asks the
 * manager to initialise the SDK. Only after init succeeds, and while the activity is still live,
 * does loadAd register show listeners and request the next ad for that zone. The received ad is
 * kept in interstitialAd with loaded set. startShowAd renders it on the UI thread through the
 * manager's dialog, and onFinishClearCache drops it.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads.callback.InterstitialAdCallback;
import config.AdPlatConfig;
import config.AdzConfigInfo;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

import com.common.common.utils.LogUtil;

public class ApplovinInterstitialAdapter extends AdInterstitialAdapter {
    public static final int ADPLAT_ID = 657;
    public static final int ADPLAT_ID2 = 658;
    public static final int ADPLAT_ID3 = 659;
    private AppLovinAd interstitialAd;
    /**
     * Makes sure only the first load result of each request is reported; loadAd clears it before
     * loading, and startShowAd clears it again after rendering.
     */
    private boolean mIsCallBack = false;
    private boolean loaded = false;
    private boolean isShow = false;
    public ApplovinInterstitialAdapter(Context ctx, AdzConfigInfo adzConfig, AdPlatConfig adPlatConfig, InterstitialAdCallback adListener) {
        super(ctx, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean isLoaded() {
        // Both the stored ad and the loaded flag are needed, and startRequestAd and
        // onFinishClearCache reset the flag, so a leftover ad reference alone does not count as
        // ready.
        if (interstitialAd != null && loaded){
            return true ;
        }else {
            return false ;
        }
    }
    private void loadAd(String pid) {
        log("loadAd");
        mIsCallBack = false;
        // The show listener is registered under the zone id before the load starts, so display,
        // hide and click events for that zone reach this adapter's notify methods.
        MaxSdkManager.getInstance().addShowListener(pid, new MaxSdkManager.ShowListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                // isShow is true between display and hide; startRequestAd and onFinishClearCache
                // also reset it to false.
                isShow = true;
                log("adDisplayed:" + ad.getZoneId());
                notifyShowAd();
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                isShow = false;
                log("adHidden:" + ad.getZoneId());
                notifyCloseAd();
            }

            @Override
            public void adClicked(AppLovinAd ad) {
                log("adClicked:" + ad.getZoneId());
                notifyClickAd();
            }
        });
        MaxSdkManager.getInstance().getApplovinSdk(ctx).getAdService().loadNextAdForZoneId(pid, new AppLovinAdLoadListener() {
            @Override
            public void failedToReceiveAd(int errorCode) {
                // Whichever load callback arrives first wins, and later ones are ignored until the
                // next loadAd.
                if (mIsCallBack)
                    return;

                mIsCallBack = true;
                log("加载失败");
                notifyRequestAdFail(errorCode, "");
            }

            @Override
            public void adReceived(AppLovinAd ad) {
                if (mIsCallBack)
                    return;

                mIsCallBack = true;
                // The flag and the ad are both set before notifyRequestAdSuccess, so isLoaded
                // already returns true for any listener reacting to success.
                loaded = true;
                log("加载成功:" + ad.getZoneId());
                interstitialAd = ad;
                log("interstitialAd : " + interstitialAd);
                notifyRequestAdSuccess();
            }
        });
    }

    private void log(String msg){
        // Each log line is prefixed with the platform id from the config.
        String platName = adPlatConfig.platId + "------" + "Applovin Interstitial ";
        LogUtil.debug(platName + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null){
            interstitialAd = null;
        }
        loaded = false;
        isShow = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        log(" onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        log(" onResume");
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        loaded = false;
        isShow = false;
        // 参数数量，根据实际情况
        String sAdVal[] = adPlatConfig.adIdVals.split(",");
        if(sAdVal.length < 1){
            return false;
        }
        final String zoneId = sAdVal[0];
        log( "广告开始 pid : " + zoneId);
        // An empty adIdVals still splits into one empty element, so this check, not the length
        // check, is what rejects it.
        if (TextUtils.isEmpty(zoneId)){
            return false;
        }
        if(!MaxSdkManager.getInstance().InitAtRequest()){
            return false;
        }
        // Loading waits for init to succeed and for the activity to still be live. onInitFail
        // reports the request failed.
        MaxSdkManager.getInstance().initSDK(ctx, "", new SdkInitCallbacks.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                // ctx is cast to Activity. If the activity is finishing when init completes,
                // nothing is loaded and nothing is reported for this request.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    log("onInitSucceed");

                    loadAd( zoneId);
                }
            }

            @Override
            public void onInitFail(Object reason) {
                // Init failure is reported with code -999 and the reason text.
                notifyRequestAdFail(-999, "init fail " + reason);
            }
        });

        // True only means the request was started; success or failure arrives later through the
        // callbacks.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // Rendering is posted to the UI thread and is skipped when the activity is gone or
        // isLoaded is false.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    if (interstitialAd != null && isLoaded()){
                        log("startShowAd interstitialAd : " + interstitialAd);
                        MaxSdkManager.getInstance().getDialog(ctx).showAndRender(interstitialAd);
                        mIsCallBack = false;
                    }
                }
            });
        }
    }
}
