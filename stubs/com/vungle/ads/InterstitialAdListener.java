package com.vungle.ads;

/** Stand-in for the Vungle SDK's InterstitialAdListener (see VungleAds). */
public interface InterstitialAdListener extends BaseAdListener {
}
