package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Mintegral (Mbridge) ads SDK (com.mbridge.msdk), an ad service that no registry
 * serves in a usable form. It has only the members the Mintegral code calls and shows no ad screen:
 * init, loads, impressions, clicks and plays report to the listeners on the main thread as the SDK
 * would. An app id or unit id in {@link #failing} fails its init or load; a bid's payload becomes the
 * ad's request id; a played rewarded video is watched to its end, tapped once and closed; a native ad
 * is shown once its view is registered and a banner once attached to a window, and both report taps.
 */
public class MBridgeSDK {
    /** App ids and unit ids whose init or load fails. */
    public static final Set<String> failing = new HashSet<>();
    /** Each init asked for, as "appId,appKey". */
    public static final List<String> inits = Collections.synchronizedList(new ArrayList<>());
    /** The consent status last set (1 consented, 0 not; -1 never set). */
    public static volatile int consentStatus = -1;
    private static volatile boolean initialized;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the SDK's callbacks on the main thread. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> config = new HashMap<>();
        config.put("appId", appId);
        config.put("appKey", appKey);
        return config;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        String appId = config.get("appId");
        inits.add(appId + "," + config.get("appKey"));
        post(() -> {
            if (failing.contains(appId)) {
                listener.onInitFail("init failed for app " + appId);
            } else {
                initialized = true;
                listener.onInitSuccess();
            }
        });
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }
}
