package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the DT Exchange (Fyber Marketplace) SDK (com.fyber.inneractive.sdk), an ad service that no
 * registry serves in a usable form; only the init and the privacy settings that the init manager calls. The
 * init reports on the main thread; an app id put in {@link #failing} fails it. The settings are kept in
 * {@link #gdprConsent} (null until set) and {@link #coppa}.
 */
public class InneractiveAdManager {
    /** App ids whose init fails. */
    public static final Set<String> failing = new CopyOnWriteArraySet<>();
    public static volatile Boolean gdprConsent;
    public static volatile boolean coppa;

    /**
     * Only SUCCESSFULLY or INVALID_APP_ID are reported here, the latter for a null id or one in
     * failing. The context is ignored.
     */
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFyberMarketplaceInitialized(appId == null || failing.contains(appId)
                ? OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID
                : OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY));
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void currentAudienceAppliesToCoppa() {
        coppa = true;
    }
}
