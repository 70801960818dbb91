package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ironSource SDK (demand-only interstitials), an ad service that no registry serves
 * in a usable form. It has only the members the ironSource adapter and manager call and shows no ad
 * screen: loads and shows report to the listener on the main thread as the SDK would. An instance id
 * in {@link #failing} fails its load, one in {@link #failingShows} its show; a shown ad is opened,
 * tapped once and closed.
 */
public class IronSource {
    /** Instance ids whose loads fail, and those whose shows fail. */
    public static final Set<String> failing = new HashSet<>();
    public static final Set<String> failingShows = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static ISDemandOnlyInterstitialListener listener;
    private static String appKey;

    public enum AD_UNIT { INTERSTITIAL }

    public static void initISDemandOnly(Context context, String key, AD_UNIT... adUnits) {
        // Only the key is kept, and the context and ad units are ignored, whereas the ironSource
        // SDK initialises with them.
        appKey = key;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener demandOnlyListener) {
        listener = demandOnlyListener;
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        MAIN.post(() -> {
            if (appKey == null || appKey.isEmpty()) {
                listener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(IronSourceError.ERROR_NOT_INIT, "SDK not initialized"));
            } else if (failing.contains(instanceId)) {
                listener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(IronSourceError.ERROR_NO_FILL, "no fill for " + instanceId));
            } else {
                ready.add(instanceId);
                listener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return ready.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        boolean wasReady = ready.remove(instanceId);
        MAIN.post(() -> {
            if (!wasReady || failingShows.contains(instanceId)) {
                listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(IronSourceError.ERROR_SHOW_FAILED, "show failed for " + instanceId));
                return;
            }
            // No ad is shown. The open, one tap and the close are reported together at once,
            // whereas the ironSource SDK reports a click only when the user taps.
            listener.onInterstitialAdOpened(instanceId);
            listener.onInterstitialAdClicked(instanceId);
            listener.onInterstitialAdClosed(instanceId);
        });
    }
}
