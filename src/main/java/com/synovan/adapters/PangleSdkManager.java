/*
 * A shared instance starts the Pangle SDK with FIRSTID as the app id through the inherited
 * once-only initSDK flow; the SDK's callback ends that flow.
 */
package com.synovan.adapters;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/** Initialises the Pangle SDK once for the Pangle adapters. */
public class PangleSdkManager extends SdkInitCallbacks {
    private static PangleSdkManager instance;

    private PangleSdkManager() {
        TAG = "PangleSdkManager ";
    }

    public static synchronized PangleSdkManager getInstance() {
        if (instance == null) {
            instance = new PangleSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        PAGSdk.init(context, new PAGConfig.Builder().appId(FIRSTID).build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                // Listeners get an empty string as the result.
                OnInitSuccess("");
            }

            @Override
            public void fail(int code, String msg) {
                // The code and message are joined with a space, so code 7 with "bad" gives "7
                // bad".
                OnInitFaile(code + " " + msg);
            }
        });
    }
}
