/*
 * Runs the ironSource SDK in demand-only interstitial mode for every ironSource adapter. initSDK
 * keeps the activity the loads need, initPlatforSDK installs one dispatcher as the SDK's
 * interstitial listener, and loadInterstitial records each adapter's listener under its instance
 * id before asking the SDK to load. The dispatcher then looks up that id for every SDK event and
 * hands the event on, so many adapters share the SDK's single listener slot.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.HashMap;
import java.util.Map;

/** Initialises the ironSource SDK (demand-only) once for the ironSource adapters and loads their interstitials, telling each instance's listener. */
public class IronSourceManager extends SdkInitCallbacks {
    private static IronSourceManager instance;
    /**
     * Guarded by this object's lock: written in loadInterstitial, read by listener(). Entries are
     * only replaced, never removed, by the code here.
     */
    private final Map<String, IronSourceInterstitialListener> listeners = new HashMap<>();
    /**
     * The last Activity passed to initSDK; stays null if only non-Activity contexts came in.
     */
    private Activity activity;

    /** Hears an instance's interstitial: the SDK's events, and failures of the manager's own (a load with no activity). */
    public interface IronSourceInterstitialListener extends ISDemandOnlyInterstitialListener {
        void onAdFailedToLoad(int code, String message);

        void onAdFailedToShow(int code, String message);
    }

    private IronSourceManager() {
        TAG = "IronSourceManager ";
    }

    public static synchronized IronSourceManager getInstance() {
        if (instance == null) {
            instance = new IronSourceManager();
        }
        return instance;
    }

    /** False: the SDK is initialised demand-only; no part of the SDK initialises it for mediation. */
    public boolean isMediationMode() {
        return false;
    }

    /** Keeps the requesting activity (the SDK loads into an activity), then initialises once. */
    @Override
    public synchronized void initSDK(Context context, String key, InitListener listener) {
        // Runs on every call, even once the SDK is up, so a later Activity replaces the earlier
        // one; a non-Activity context leaves the stored one as it is.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        super.initSDK(context, key, listener);
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Installed before initialising, so the dispatcher is in place for every later load.
        IronSource.setISDemandOnlyInterstitialListener(dispatcher);
        IronSource.initISDemandOnly(context, FIRSTID, IronSource.AD_UNIT.INTERSTITIAL);
        // Success is reported right after the init call returns, without waiting on any SDK
        // signal.
        OnInitSuccess("");
    }

    /** Loads the instance's interstitial; the listener hears its events (a later one for the same instance takes its place). */
    public void loadInterstitial(String instanceId, IronSourceInterstitialListener listener) {
        synchronized (this) {
            // The listener is registered before the activity check, so on the no-activity path it
            // stays in the map even though the load never starts.
            listeners.put(instanceId, listener);
        }
        if (activity == null) {
            // Reported synchronously on the caller's thread, not through the SDK.
            listener.onAdFailedToLoad(-1, "no activity to load into");
            return;
        }
        IronSource.loadISDemandOnlyInterstitial(activity, instanceId);
    }

    /**
     * Returns null for an instance that never loaded through this manager; the dispatcher then
     * drops the event.
     */
    private synchronized IronSourceInterstitialListener listener(String instanceId) {
        return listeners.get(instanceId);
    }

    /** The SDK's one listener: hands each event to the instance's listener. */
    private final ISDemandOnlyInterstitialListener dispatcher = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            IronSourceInterstitialListener listener = listener(instanceId);
            if (listener != null) {
                listener.onInterstitialAdReady(instanceId);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            IronSourceInterstitialListener listener = listener(instanceId);
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(instanceId, error);
            }
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            IronSourceInterstitialListener listener = listener(instanceId);
            if (listener != null) {
                listener.onInterstitialAdOpened(instanceId);
            }
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            IronSourceInterstitialListener listener = listener(instanceId);
            if (listener != null) {
                listener.onInterstitialAdClosed(instanceId);
            }
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            IronSourceInterstitialListener listener = listener(instanceId);
            if (listener != null) {
                listener.onInterstitialAdShowFailed(instanceId, error);
            }
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            IronSourceInterstitialListener listener = listener(instanceId);
            if (listener != null) {
                listener.onInterstitialAdClicked(instanceId);
            }
        }
    };
}
