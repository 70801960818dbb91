package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a MAX interstitial (see com.applovin.sdk.AppLovinSdk). A load takes LOAD_MILLIS and is
 * served by {@link #networkName} at {@link #revenue}; an extra parameter "floor_price" above that
 * revenue, a failing ad unit or an uninitialised SDK fail it. A shown ad is displayed (its creative id
 * told), tapped once and hidden.
 */
public class MaxInterstitialAd {
    public static final long LOAD_MILLIS = 100;
    /** The network that serves the loads, and the revenue (per impression) it pays. */
    public static String networkName = "AppLovin";
    public static double revenue = 0.0025;
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdReviewListener adReviewListener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        this.adReviewListener = adReviewListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * No network auction here: after LOAD_MILLIS the static flags decide, giving NO_FILL for a
     * unit in AppLovinSdk.failing or a "floor_price" above revenue (e.g. 0.0025 against "0.01").
     */
    public void loadAd() {
        ad = null;
        double floor = Double.parseDouble(extraParameters.getOrDefault("floor_price", "0"));
        AppLovinSdk.post(() -> {
            if (!AppLovinSdk.initialized) {
                fail(new MaxError(MaxError.SDK_NOT_INITIALIZED, "SDK not initialized"));
            } else if (AppLovinSdk.failing.contains(adUnitId) || revenue < floor) {
                fail(new MaxError(MaxError.NO_FILL, "no fill for " + adUnitId));
            } else {
                ad = new MaxAd(adUnitId, networkName, revenue);
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        }, LOAD_MILLIS);
    }

    private void fail(MaxError error) {
        if (listener != null) {
            listener.onAdLoadFailed(adUnitId, error);
        }
    }

    /**
     * Clicked and hidden follow display at once here with no user input, unlike the real
     * full-screen ad.
     */
    public void showAd(Activity activity) {
        MaxAd shown = ad;
        ad = null;
        AppLovinSdk.post(() -> {
            if (listener == null) {
                return;
            }
            if (shown == null) {
                listener.onAdDisplayFailed(null, new MaxError(MaxError.AD_NOT_READY, "ad not ready"));
                return;
            }
            listener.onAdDisplayed(shown);
            if (adReviewListener != null) {
                adReviewListener.onCreativeIdGenerated(shown.getCreativeId(), shown);
            }
            listener.onAdClicked(shown);
            listener.onAdHidden(shown);
        }, 0);
    }
}
