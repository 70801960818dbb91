package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.MBridgeSDK;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Mintegral SDK's native handler of bid ads (see MBridgeSDK): loads a bid's ad, shown once its view is registered. */
public class MBBidNativeHandler {
    private final Map<String, Object> properties;
    private final Context context;
    private NativeListener.NativeAdListener listener;
    private View registered;

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
        this.context = context;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads the bid's ad: one campaign. */
    public void bidLoad(String payload) {
        String unitId = String.valueOf(properties.get("unit_id"));
        MBridgeSDK.post(() -> {
            if (listener == null) {
                return;
            }
            if (!MBridgeSDK.isInitialized()) {
                listener.onAdLoadError("SDK not initialized");
            } else if (MBridgeSDK.failing.contains(unitId)) {
                listener.onAdLoadError("no ad for unit " + unitId);
            } else {
                listener.onAdLoaded(Collections.singletonList(new Campaign(context, unitId, payload)), 0);
            }
        });
    }

    /** The ad is shown in the view, whose taps are the ad's clicks. */
    public void registerView(View view, Campaign campaign) {
        registered = view;
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(campaign);
            }
        });
        // The impression is reported as soon as the view is registered, whereas Mintegral reports
        // it once the ad is actually displayed.
        MBridgeSDK.post(() -> {
            if (listener != null) {
                listener.onLoggingImpression(0);
            }
        });
    }

    public void bidRelease() {
        if (registered != null) {
            registered.setOnClickListener(null);
            registered = null;
        }
    }
}
