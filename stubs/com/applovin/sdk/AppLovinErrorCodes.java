package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's error codes (see AppLovinSdk). */
public class AppLovinErrorCodes {
    public static final int NO_FILL = 204, SDK_DISABLED = -22, NO_NETWORK = -1009;
}
