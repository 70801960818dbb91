package com.tradplus.ads.open.interstitial;

/** Stand-in for TradPlus's interstitial ad (see TradPlusSdk): only what the code calls, its listener. */
public class TPInterstitial {
    private InterstitialAdListener listener;

    /**
     * The listener is only stored and never called here, unlike the real TPInterstitial, which
     * reports loads and shows through it.
     */
    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }
}
