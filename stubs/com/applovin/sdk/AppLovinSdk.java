package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the AppLovin SDK (com.applovin, with MAX), an ad service that no registry serves in
 * a usable form. It has only the members the AppLovin and MAX adapters call and shows no ad screen:
 * init, loads and shows report to the listeners on the main thread as the SDK would. A zone or ad
 * unit id put in {@link #failing} fails its load; a shown ad is displayed, tapped once and hidden.
 */
public class AppLovinSdk {
    /** Zone and ad unit ids whose loads fail. */
    public static final Set<String> failing = new HashSet<>();
    /** Set once the SDK is initialised; loads fail before. */
    public static volatile boolean initialized;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();
    private String mediationProvider;

    /** Hears that the SDK is initialised. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /**
     * The context is ignored in this stub.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * This never fails in the stub and ignores the context. It sets initialized, which every
     * stubbed load checks.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        post(() -> {
            initialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        }, 0);
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** Runs on the main thread after the delay, as the SDK's callbacks do. */
    public static void post(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
