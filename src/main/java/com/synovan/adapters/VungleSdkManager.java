/*
 * A shared instance starts the Vungle SDK with FIRSTID as the app id through the inherited
 * once-only initSDK flow; the SDK's listener ends it.
 */
package com.synovan.adapters;

import android.content.Context;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

/** Initialises the Vungle SDK once for the Vungle adapters. */
public class VungleSdkManager extends SdkInitCallbacks {
    private static VungleSdkManager instance;

    private VungleSdkManager() {
        TAG = "VungleSdkManager ";
    }

    public static synchronized VungleSdkManager getInstance() {
        if (instance == null) {
            instance = new VungleSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        VungleAds.init(context, FIRSTID, new InitializationListener() {
            @Override
            public void onSuccess() {
                // Listeners get an empty string as the result.
                OnInitSuccess("");
            }

            @Override
            public void onError(VungleError error) {
                // Only the error's message reaches the listeners, not the error object.
                OnInitFaile(error.getErrorMessage());
            }
        });
    }
}
