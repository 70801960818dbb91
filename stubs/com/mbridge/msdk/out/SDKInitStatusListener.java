package com.mbridge.msdk.out;

/** Stand-in for the Mintegral SDK's init listener (see MBridgeSDK). */
public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String msg);
}
