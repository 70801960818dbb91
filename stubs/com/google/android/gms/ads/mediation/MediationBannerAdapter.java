package com.google.android.gms.ads.mediation;

/** Stand-in for Google Mobile Ads' (legacy) mediation banner adapter, an ad SDK's type; it is only handed on. */
public interface MediationBannerAdapter {
}
