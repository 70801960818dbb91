/*
 * A shared instance starts the Mintegral SDK through the inherited initSDK flow. Because initSDK
 * calls updatePrivacyStates first, the user's UMP consent reaches the SDK before each init.
 */
package com.synovan.adapters;

import android.content.Context;

import com.common.common.AppContextHolder;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import app.consent.UmpConsentHelper;

/** Initialises the Mintegral SDK once for the Mintegral adapters; its key is "appId,appKey" (more ids may follow). */
public class SdkInitializer extends SdkInitCallbacks {
    private static SdkInitializer instance;

    private SdkInitializer() {
        TAG = "SdkInitializer ";
    }

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // The key "a,b,c" gives app id "a" and app key "b"; a key without a comma gives an empty
        // app key.
        String[] ids = FIRSTID.split(",");
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.init(sdk.getMBConfigurationMap(ids[0], ids.length > 1 ? ids[1] : ""), context, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String msg) {
                OnInitFaile(msg);
            }
        });
    }

    /** Tells the SDK whether the user consented (UMP). */
    public void updatePrivacyStates() {
        Context context = AppContextHolder.getContext();
        boolean consent = UmpConsentHelper.getInstance().isUmpConsentGranted(context);
        // Granted consent is sent as 1; anything else is sent as 0.
        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(context, consent ? 1 : 0);
    }
}
