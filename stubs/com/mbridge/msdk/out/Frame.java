package com.mbridge.msdk.out;

/** Stand-in for the Mintegral SDK's frame of native ads (see MBridgeSDK); the adapters read none of it. */
public class Frame {
}
