/*
 * One shared instance starts the AppLovin SDK through the inherited initSDK flow and routes the
 * display, hide and click events of interstitial dialogs to listeners keyed by zone id. The
 * mediation provider must be set before the first initSDK, because initPlatforSDK reads it only
 * when the init starts. The zone map is the state shared between addShowListener and every dialog
 * made by getDialog. Both sides take the instance lock, and each event looks up its listener at
 * the moment it fires.
 */
package com.synovan.adapters;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/** Initialises the AppLovin SDK (with MAX) once for the AppLovin and MAX adapters, and shows the zone ads, telling each zone's show listener. */
public class MaxSdkManager extends SdkInitCallbacks {
    private static MaxSdkManager instance;
    /**
     * Maps a zone id to its one listener and is guarded by the instance lock.
     */
    private final Map<String, ShowListener> showListeners = new HashMap<>();
    private String mediationProvider;

    /** Hears a zone's ad displayed, hidden and clicked. */
    public interface ShowListener {
        void adDisplayed(AppLovinAd ad);

        void adHidden(AppLovinAd ad);

        void adClicked(AppLovinAd ad);
    }

    private MaxSdkManager() {
        // Prefixes every line written by the inherited log method.
        TAG = "MaxSdkManager ";
    }

    /**
     * A lazy singleton; the method is synchronized so two first callers cannot each build an
     * instance.
     */
    public static synchronized MaxSdkManager getInstance() {
        if (instance == null) {
            instance = new MaxSdkManager();
        }
        return instance;
    }

    /** True: the SDK is initialised by the first request that needs it (initSDK), not at the app's start. */
    public boolean InitAtRequest() {
        return true;
    }

    /** The mediation ("max") the SDK is initialised with. */
    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // When this is unset, no provider is passed to the SDK before its init.
        if (mediationProvider != null) {
            getApplovinSdk(context).setMediationProvider(mediationProvider);
        }
        // The SDK's configuration object becomes the result that every queued InitListener
        // receives.
        AppLovinSdk.initializeSdk(context, configuration -> OnInitSuccess(configuration));
    }

    public AppLovinSdk getApplovinSdk(Context context) {
        return AppLovinSdk.getInstance(context);
    }

    /** The zone's show listener; a later one takes the place of the one before. */
    public synchronized void addShowListener(String zoneId, ShowListener listener) {
        showListeners.put(zoneId, listener);
    }

    /** A dialog that shows a zone's ad and tells the zone's show listener. */
    public AppLovinInterstitialAdDialog getDialog(Context context) {
        // Each call makes a new dialog. Its listeners hold no zone and read it from each ad at
        // event time, so one dialog serves any zone, and a listener added after this call is still
        // heard.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(getApplovinSdk(context), context);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                // An event for a zone with no registered listener is dropped.
                ShowListener listener = showListener(ad);
                if (listener != null) {
                    listener.adDisplayed(ad);
                }
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                ShowListener listener = showListener(ad);
                if (listener != null) {
                    listener.adHidden(ad);
                }
            }
        });
        dialog.setAdClickListener(ad -> {
            ShowListener listener = showListener(ad);
            if (listener != null) {
                listener.adClicked(ad);
            }
        });
        return dialog;
    }

    /**
     * Synchronized with addShowListener so that a lookup from another thread sees a consistent
     * map.
     */
    private synchronized ShowListener showListener(AppLovinAd ad) {
        return showListeners.get(ad.getZoneId());
    }
}
