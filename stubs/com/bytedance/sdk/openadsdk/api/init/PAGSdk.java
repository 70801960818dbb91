package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk.api), an ad service that no registry
 * serves in a usable form. It has only the members the Pangle adapters call and shows no ad screen:
 * init, loads, impressions, revenue and clicks report to the callbacks on the main thread as the SDK
 * would. An app or placement id in {@link #failing} fails its init or load; a loaded ad is won by the
 * network "pangle" on its own placement at {@link #revenue}; a shown full-screen ad is watched to the
 * end, tapped once and closed; a banner is shown once attached to a window and its view reports taps.
 */
public class PAGSdk {
    /** App and placement ids whose init or load fails. */
    public static final Set<String> failing = new HashSet<>();
    /** The revenue (per impression) of the ads that load. */
    public static volatile String revenue = "0.0025";
    private static volatile boolean initialized;

    /** Hears how the init went. */
    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * The context is ignored here. Only an app id in failing fails, with code 4000.
     */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        PAGBaseAd.post(() -> {
            if (failing.contains(config.getAppId())) {
                callback.fail(4000, "init failed for app " + config.getAppId());
            } else {
                initialized = true;
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initialized;
    }
}
