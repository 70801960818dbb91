/*
 * Hands a per-slot floor to one interstitial as a string extra parameter; a null ad is skipped as
 * well as a price at or below zero.
 */
package com.synovan.adapters;

import com.applovin.mediation.ads.MaxInterstitialAd;

/** Passes a slot's floor price to MAX, so that MAX serves no ad paying less. */
public class MaxFloorPriceHelper {

    /** Sets the interstitial's floor (price per impression) as its MAX extra parameter; no floor for a price of 0 or less. */
    public static void setIntBackFloorPriceToMax(MaxInterstitialAd interstitialAd, double floorPrice) {
        if (interstitialAd != null && floorPrice > 0) {
            // String.valueOf(double) builds the text, so 1.25 becomes "1.25" and 2 becomes "2.0".
            interstitialAd.setExtraParameter("floor_price", String.valueOf(floorPrice));
        }
    }
}
