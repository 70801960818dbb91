package com.moloco.sdk.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the Moloco ads SDK (com.moloco.sdk.publisher), an ad service that no registry serves
 * in a usable form. It has only the members the Moloco adapters call and shows no ad screen: init,
 * bid tokens, ad creation, loads from a bid's payload, impressions and clicks report to the listeners
 * as the SDK would (loads on the main thread). An app key or ad unit id in {@link #failing} fails its
 * init or load; a banner is shown once attached to a window and reports taps; a native ad gives its
 * assets (title, description, CTA, a media view) and reports the impression and clicks it is handed.
 */
public class Moloco {
    /** App keys and ad unit ids whose init or load fails. */
    public static final Set<String> failing = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static volatile Context appContext;

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void initialize(MolocoInitParams params, MolocoInitializationListener listener) {
        post(() -> {
            boolean ok = !failing.contains(params.appKey);
            if (ok) {
                appContext = params.context.getApplicationContext();
            }
            listener.onMolocoInitializationStatus(new MolocoInitStatus(
                    ok ? MolocoInitStatus.Initialization.SUCCESS : MolocoInitStatus.Initialization.FAILURE,
                    ok ? "initialized" : "init failed for app " + params.appKey));
        });
    }

    /** A bid token for the bid request, told at once; an error before init. */
    public static void getBidToken(MediationInfo mediationInfo, Context context, MolocoBidTokenListener listener) {
        if (appContext == null) {
            listener.onBidTokenResult("", MolocoAdError.ErrorType.SDK_INIT_ERROR);
        } else {
            listener.onBidTokenResult(UUID.randomUUID().toString(), null);
        }
    }

    public static void createBanner(MediationInfo mediationInfo, String adUnitId, String watermark,
                                    Function2<Banner, MolocoAdError.AdCreateError, Unit> callback) {
        if (appContext == null) {
            callback.invoke(null, MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED);
        } else {
            callback.invoke(new Banner(appContext, adUnitId), null);
        }
    }

    public static void createNativeAd(MediationInfo mediationInfo, String adUnitId, String watermark,
                                      Function2<NativeAd, MolocoAdError.AdCreateError, Unit> callback) {
        if (appContext == null) {
            callback.invoke(null, MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED);
        } else {
            callback.invoke(new NativeAd(appContext, adUnitId), null);
        }
    }

    /** Loads an ad unit's ad from a bid's payload on the main thread; the ad unit must not be failing. */
    static void load(String adUnitId, String bidResponse, AdLoad.Listener listener, Runnable loaded) {
        post(() -> {
            if (failing.contains(adUnitId) || bidResponse == null || bidResponse.isEmpty()) {
                listener.onAdLoadFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_LOAD_FAILED, "no ad for " + adUnitId));
            } else {
                loaded.run();
                listener.onAdLoadSuccess(new MolocoAd(adUnitId));
            }
        });
    }
}
