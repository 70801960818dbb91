package com.applovin.mediation;

/** Stand-in for a MAX error (see com.applovin.sdk.AppLovinSdk). */
public class MaxError {
    public static final int NO_FILL = 204, AD_NOT_READY = -24, SDK_NOT_INITIALIZED = -22;
    private final int code;
    private final String message;

    /**
     * Here MaxError is a class built directly; in the SDK it is an interface.
     */
    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
