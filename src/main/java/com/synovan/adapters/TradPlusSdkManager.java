/*
 * A shared instance starts the TradPlus SDK through the inherited initSDK flow. It also maps a
 * loaded ad's info to the serving source's id.
 */
package com.synovan.adapters;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

/** Initialises the TradPlus SDK once for the TradPlus adapters, and names the placement of the network that served a TradPlus ad. */
public class TradPlusSdkManager extends SdkInitCallbacks {
    private static TradPlusSdkManager instance;

    private TradPlusSdkManager() {
        TAG = "TradPlusSdkManager ";
    }

    public static synchronized TradPlusSdkManager getInstance() {
        if (instance == null) {
            instance = new TradPlusSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // The listener is set before initSdk so that an early completion is still heard.
        TradPlusSdk.setTradPlusInitListener(() -> OnInitSuccess(""));
        TradPlusSdk.initSdk(context, FIRSTID);
    }

    /** The child placement: the ad source's id in the TradPlus info, the same for every ad format (adzType). */
    public String getTpPlacementId(TPAdInfo tpAdInfo, int adzType) {
        // Null info gives null.
        return tpAdInfo == null ? null : tpAdInfo.adSourceId;
    }
}
