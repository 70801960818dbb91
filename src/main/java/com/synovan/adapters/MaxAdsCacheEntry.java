/*
 * Wraps a MAX interstitial kept in MaxAdsCache and takes over its listener. An entry made with its
 * ad already loaded is ready at once; one made without it arms a 50 s deadline on the main looper,
 * and the first of load, load failure or deadline decides its fate, since isDeadLine makes the
 * later load callbacks do nothing. Load failure and deadline both remove the key from MaxAdsCache;
 * a successful load keeps the entry for a taker.
 */
package com.synovan.adapters;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.LogUtil;

/**
 * A MAX interstitial kept in MaxAdsCache, loaded (given its ad) or still loading: then it listens to the
 * ad's load and removes itself when the load fails or has not ended in 50 seconds. It also keeps (and
 * hands on) the creative id.
 */
public class MaxAdsCacheEntry implements MaxAdReviewListener {
    private static final int DEADLINE_TIMEOUT = 50000;
    private final String adsKey;
    private final MaxInterstitialAd interstitialAd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deadLine = this::onDeadLine;
    /**
     * True once the ad is known: given to the constructor, or reported by onAdLoaded before the
     * deadline.
     */
    private boolean isLoadAds;
    /**
     * Set by onDeadLine; from then on the load callbacks return at once.
     */
    private boolean isDeadLine;
    private MaxAd adInfo;
    private String creativeId;
    private MaxAdReviewListener maxAdReviewListener;

    public MaxAdsCacheEntry(String adsKey, MaxInterstitialAd interstitialAd, MaxAd loadedAd) {
        log("create adsKey " + adsKey);
        this.adsKey = adsKey;
        this.interstitialAd = interstitialAd;
        adInfo = loadedAd;
        isLoadAds = loadedAd != null;
        // A loaded ad needs no deadline; only a still-loading one can expire.
        if (!isLoadAds) {
            handler.postDelayed(deadLine, DEADLINE_TIMEOUT);
        }
        // setListener replaces whatever listener the ad had, so from here on its load events come
        // to this entry.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (isDeadLine) {
                    return;
                }
                // The timer is cancelled so that a loaded entry is not removed from the cache 50 s
                // later.
                handler.removeCallbacks(deadLine);
                adInfo = ad;
                isLoadAds = true;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (isDeadLine) {
                    return;
                }
                handler.removeCallbacks(deadLine);
                // The failed ad is dropped from the cache; the entry object itself keeps its
                // fields.
                MaxAdsCache.removeMaxAds(adsKey);
            }

            // Display, hide, click and display-failure events are ignored by this listener.
            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });
    }

    private void onDeadLine() {
        log("deadline adsKey " + adsKey);
        // Set before the removal, so any load callback after this is ignored.
        isDeadLine = true;
        MaxAdsCache.removeMaxAds(adsKey);
    }

    /** The ad's creative id: kept, and handed to the listener that a taker set. */
    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        this.creativeId = creativeId;
        // A listener set after the id arrived gets no forward; it can read getCreativeId instead.
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, ad);
        }
    }

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener) {
        this.maxAdReviewListener = maxAdReviewListener;
    }

    private void log(String msg) {
        LogUtil.debug("MaxAdsCacheEntry " + msg);
    }
}
