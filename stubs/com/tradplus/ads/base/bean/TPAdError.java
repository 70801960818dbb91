package com.tradplus.ads.base.bean;

/** Stand-in for TradPlus's error (see TradPlusSdk). */
public class TPAdError {
    public static final int NO_FILL = 7, NOT_READY = 11;
    private final int errorCode;
    private final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
