package com.ironsource.mediationsdk.logger;

/** Stand-in for the ironSource SDK's error (see com.ironsource.mediationsdk.IronSource). */
public class IronSourceError {
    public static final int ERROR_NOT_INIT = 508, ERROR_NO_FILL = 509, ERROR_SHOW_FAILED = 520;
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
