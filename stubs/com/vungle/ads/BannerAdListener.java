package com.vungle.ads;

/** Stand-in for the Vungle SDK's BannerAdListener (see VungleAds). */
public interface BannerAdListener extends BaseAdListener {
}
