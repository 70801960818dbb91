package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's ad service (see AppLovinSdk): loads a zone's next ad. */
public class AppLovinAdService {
    /**
     * Answers at once from static flags here; the real service fetches ads from its servers.
     */
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        AppLovinSdk.post(() -> {
            if (!AppLovinSdk.initialized) {
                listener.failedToReceiveAd(AppLovinErrorCodes.SDK_DISABLED);
            } else if (zoneId == null || AppLovinSdk.failing.contains(zoneId)) {
                listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
            } else {
                listener.adReceived(new AppLovinAd(zoneId));
            }
        }, 0);
    }
}
