package com.mbridge.msdk.out;

/** Stand-in for the Mintegral SDK's reward of a closed video (see MBridgeSDK); the adapters read none of it. */
public class RewardInfo {
}
