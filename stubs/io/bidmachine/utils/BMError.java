package io.bidmachine.utils;

/** Stand-in for BidMachine's error (see BidMachine). */
public class BMError {
    public static final int NO_CONTENT = 103, NOT_LOADED = 107;
    private final int code;
    private final String message;

    public BMError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
