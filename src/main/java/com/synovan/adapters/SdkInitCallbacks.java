/*
 * The base of the per-SDK singletons. initSDK starts the subclass's initPlatforSDK at most once at
 * a time and queues the listeners. The subclass's SDK callback must end in OnInitSuccess or
 * OnInitFaile, which update the flags and notify the queue. The flags and the listener list are
 * shared state guarded by the instance lock. After a failure, the next initSDK starts over and may
 * use a new key.
 */
package com.synovan.adapters;

import android.content.Context;
import android.preference.PreferenceManager;

import com.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/** The base of the ad SDKs' init managers: initialises an SDK once and tells each listener how it went. */
public abstract class SdkInitCallbacks {
    protected String TAG = "SdkInitCallbacks ";
    /** The key (app id) the SDK is initialised with. */
    protected String FIRSTID;
    protected String initErrorMsg;
    /**
     * Volatile so that isInit can read it without taking the lock.
     */
    private volatile boolean init;
    /**
     * Set while the SDK's init is running; callers that arrive during that time only queue their
     * listeners.
     */
    private boolean initing;
    private final List<InitListener> listeners = new ArrayList<>();

    /** Hears how an SDK's init went. */
    public interface InitListener {
        void onInitSucceed(Object object);

        void onInitFail(Object object);
    }

    /** Starts the SDK's own init with FIRSTID; it ends in OnInitSuccess or OnInitFaile. */
    public abstract void initPlatforSDK(Context context);

    /** Initialises the SDK with the key unless it is (being) initialised; the listener (or null) hears the result. */
    public synchronized void initSDK(Context context, String key, InitListener listener) {
        if (init) {
            if (listener != null) {
                // Late callers get null as the result, not the object the first listeners
                // received.
                listener.onInitSucceed(null);
            }
            return;
        }
        if (listener != null) {
            listeners.add(listener);
        }
        if (!initing) {
            initing = true;
            // The key is stored only when an init starts; a different key passed during a running
            // init is ignored.
            FIRSTID = key;
            log("init " + key);
            // The privacy state reaches the SDK before its init begins.
            updatePrivacyStates();
            initPlatforSDK(context);
        }
    }

    public boolean isInit() {
        return init;
    }

    protected synchronized void OnInitSuccess(Object result) {
        init = true;
        initing = false;
        // Iterates over a copy so that a listener calling back into this object cannot change the
        // list mid-loop.
        for (InitListener listener : new ArrayList<>(listeners)) {
            listener.onInitSucceed(result);
        }
        // Cleared so that each queued listener hears exactly one result.
        listeners.clear();
    }

    protected synchronized void OnInitFaile(String msg) {
        // init stays false, so the next initSDK retries the SDK's init.
        initing = false;
        log("init failed " + msg);
        for (InitListener listener : new ArrayList<>(listeners)) {
            listener.onInitFail(msg);
        }
        listeners.clear();
    }

    protected void log(String msg) {
        LogUtil.debug(TAG + msg);
    }

    /** True when the consent flow has run and stored whether GDPR applies to the user (IAB TCF's IABTCF_gdprApplies). */
    protected boolean isExecuteStableGDPR(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains("IABTCF_gdprApplies");
    }

    /** The ad platform ids this SDK must not serve; none by default. */
    public int[] getProhibitedAdzPlatId() {
        return new int[0];
    }

    /** Hands the user's privacy state (age restriction) to the SDK; initSDK calls it before the init. */
    public void updatePrivacyStates() {
    }
}
