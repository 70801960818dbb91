package com.vungle.ads;

/** Stand-in for the Vungle SDK's per-ad options (see VungleAds); none are used. */
public class AdConfig {
}
