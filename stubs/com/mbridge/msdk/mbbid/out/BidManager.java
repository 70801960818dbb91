package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

import java.util.UUID;

/** Stand-in for the Mintegral SDK's bid manager (see MBridgeSDK): a buyer uid for a bid request, once initialised. */
public class BidManager {
    public static String getBuyerUid(Context context) {
        return MBridgeSDK.isInitialized() ? UUID.randomUUID().toString() : null;
    }
}
