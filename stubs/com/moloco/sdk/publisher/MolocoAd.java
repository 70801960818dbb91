package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's loaded ad info (see Moloco). */
public class MolocoAd {
    final String adUnitId;

    MolocoAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
