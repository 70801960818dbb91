package com.vungle.ads;

/** Stand-in for the Vungle SDK's error (see VungleAds). */
public class VungleError {
    public static final int INVALID_APP_ID = 2, SDK_NOT_INITIALIZED = 6, AD_NOT_LOADED = 210, NO_SERVE = 10001;
    private final int code;
    private final String errorMessage;

    public VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
