package com.vungle.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Vungle (Liftoff) ads SDK 7 (com.vungle.ads), an ad service that no registry
 * serves in a usable form. It has only the members the Vungle adapters call and shows no ad screen:
 * init, loads, impressions, clicks and plays report to the listeners on the main thread as the SDK
 * would. An app or placement id in {@link #failing} fails its init or load; a played full-screen ad
 * is watched to the end, tapped once and closed; a native ad is shown once registered and a banner
 * once attached to a window, and their clickable views report clicks.
 */
public class VungleAds {
    /** App and placement ids whose init or load fails. */
    public static final Set<String> failing = new HashSet<>();
    static volatile boolean initialized;

    public static void init(Context context, String appId, InitializationListener listener) {
        BaseAd.post(() -> {
            if (failing.contains(appId)) {
                listener.onError(new VungleError(VungleError.INVALID_APP_ID, "init failed for app " + appId));
            } else {
                initialized = true;
                listener.onSuccess();
            }
        });
    }

    public static String getBiddingToken(Context context) {
        // Gives a fresh random UUID once init has succeeded; the real SDK's bidding token is an
        // encoded payload, not a UUID.
        return initialized ? UUID.randomUUID().toString() : null;
    }
}
