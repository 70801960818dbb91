/*
 * Keeps one Tradplus interstitial or reward object while it loads, for a cache keyed by adsKey.
 * Each constructor posts a 50-second deadline on the main looper and attaches the matching
 * listener. A load success cancels the deadline and stores the ad info; a load failure, a success
 * with null info, or the deadline firing removes the entry from TradplusAdsCacheManager. After the
 * deadline, isDeadLine makes any later load or fail callback a no-op, so a late ad is never marked
 * as loaded.
 */
package com.synovan.adapters;

import android.os.Handler;
import android.os.Looper;

import com.common.common.utils.LogUtil;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

/**
 * Tradplus Inter、Video缓冲机制的实现
 */
public class TradplusAdCache {

    private final String TAG = "TradplusAds";
    /**
     * The value is in milliseconds, as postDelayed expects.
     */
    private final int DEADLINE_TIMEOUT = 50000; //过期失效时间目前定为50秒 超时后不再回调

    private String adsKey = "";

    /**
     * Bound to the main looper, so the deadline runnable always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isLoadAds = false; //是否已经加载好广告
    private boolean isDeadLine; //是否超时了，超时后即使加载成功 广告也要移除
    private TPReward tpReward ;
    private TPInterstitial tpInterstitial ;
    private InterstitialAdListener intListener;

    private RewardAdListener videoListener;
    private TPAdInfo tpAdInfo ;

    private Runnable deadLineTimeOutRunnable;

    /**
     * Holds the creation time in epoch milliseconds, stored as a double; the setter can replace
     * it.
     */
    private double startRotaRequestTime = System.currentTimeMillis();


    private void log(String msg){
        LogUtil.debug(TAG +msg) ;
    }
    //缓存
    public TradplusAdCache(String adsKey, final TPInterstitial tpInterstitial) {

        log(" create timeOut MaxAds  adsKey " + adsKey);
        this.adsKey = adsKey;
        putDeadLineTimeOutRunnable();
        this.tpInterstitial = tpInterstitial;
        // Instance initializers run before the constructor body, so intListener is already
        // assigned when it is attached here.
        this.tpInterstitial.setAdListener(intListener) ;
    }

    public TradplusAdCache(String adsKey, final TPReward tpReward) {

        log(" create timeOut MaxAds  adsKey " + adsKey);
        this.adsKey = adsKey;
        putDeadLineTimeOutRunnable();
        this.tpReward = tpReward;
        this.tpReward.setAdListener(videoListener);
    }

    {
        // Only load success and failure matter to the cache; the other callbacks are left empty.
        this.intListener = new InterstitialAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                log("onAdLoaded intListener isDeadLine " + isDeadLine);
                // After the deadline the entry is already removed, so a late success must not mark
                // it loaded.
                if (isDeadLine) return;
                onAdCache(tpAdInfo);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
                if (isDeadLine) return;
                onAdCacheFail();
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {

            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {

            }
        };
    }
    {
        // Same contract as intListener for reward ads: only load and fail are forwarded, and both
        // are ignored after the deadline.
        this.videoListener = new RewardAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                log("onAdLoaded videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) return;
                onAdCache(tpAdInfo);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) return;
                onAdCacheFail();
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {

            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdReward(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {

            }
        };
    }

    private void onAdCache(TPAdInfo tpAdInfo) {
        log("onAdCache adInfo " + tpAdInfo);
        // The deadline is cancelled first, so the entry is not removed after a result has already
        // come in.
        removeDeadLineTimeOutRunnable() ;
        // A success callback without ad info is treated like a failure, and isLoadAds stays false.
        if (tpAdInfo == null) {
            removeCacheInstance() ;
            return;
        }
        this.tpAdInfo = tpAdInfo;
        isLoadAds = true;
    }

    private void onAdCacheFail() {
        log("onAdCacheFail");
        removeDeadLineTimeOutRunnable() ;
        // Reset explicitly, so isLoadAds reads false even if an earlier success had set it.
        isLoadAds = false;
        removeCacheInstance() ;
    }

    /**
     * 设置广告50秒过期时间，超时后将失效，不再回调加载成功
     */
    private void putDeadLineTimeOutRunnable() {
        // The runnable is kept in a field so removeDeadLineTimeOutRunnable can cancel exactly this
        // post.
        deadLineTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                log("deadLineTimeOutRunnable") ;
                isDeadLine = true;
                removeCacheInstance() ;
            }
        };

        handler.postDelayed(deadLineTimeOutRunnable, DEADLINE_TIMEOUT);
    }

    /**
     * 移除缓存的广告对象
     */
    private void removeCacheInstance() {
        log("removeCacheInstance ") ;
        // Removal is by the key given to the constructor, so the manager's entry for that key goes
        // away.
        TradplusAdsCacheManager.removeTradplusAds(adsKey);
    }

    private void removeDeadLineTimeOutRunnable() {
        log("removeDeadLineTimeOutRunnable") ;
        // If the deadline has already run, this has no effect.
        handler.removeCallbacks(deadLineTimeOutRunnable);
    }

    protected TPAdInfo getAdInfo() {
        // Null until a load succeeds with non-null ad info.
        return tpAdInfo;
    }

    protected boolean isLoadAds() {
        return isLoadAds;
    }
    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public TPInterstitial getTpInterstitial() {
        return tpInterstitial;
    }

    public TPReward getTpReward() {
        return tpReward;
    }
}
