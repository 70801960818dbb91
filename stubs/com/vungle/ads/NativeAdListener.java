package com.vungle.ads;

/** Stand-in for the Vungle SDK's NativeAdListener (see VungleAds). */
public interface NativeAdListener extends BaseAdListener {
}
