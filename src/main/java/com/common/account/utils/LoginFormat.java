/*
 * Maps each login method to the string type that the game and adapters use, and to the numeric
 * (type, sub type) pair of the account server. getLoginType(int, int) turns a server pair back
 * into the string.
 */
package com.common.account.utils;

/** The login types: the type the game and the adapters name, and the account kind (type, sub type) the account server gives. */
public enum LoginFormat {
    /** Login with the stored token. */
    ATM("0", 0, 0),
    /** Account name and password. */
    ACCOUNT("1", 1, 0),
    /** Guest, by the device id. */
    VISITOR("2", 2, 0),
    /** Phone number and a code sent to it. */
    PHONE("3", 3, 0),
    /** E-mail address and a code sent to it. */
    EMAIL("4", 4, 0);

    /**
     * The string form passed to LoginProcessor.loginInternal, for example "3" for PHONE.
     */
    private final String loginType;
    private final int type;
    private final int subType;

    LoginFormat(String loginType, int type, int subType) {
        this.loginType = loginType;
        this.type = type;
        this.subType = subType;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getType() {
        return type;
    }

    /** The login type of an account kind, or "" for a kind the SDK does not know. */
    public static String getLoginType(int type, int subType) {
        for (LoginFormat format : values()) {
            // ATM is skipped, so the pair (0, 0) returns "" while (3, 0) returns "3".
            if (format != ATM && format.type == type && format.subType == subType) {
                return format.loginType;
            }
        }
        return "";
    }
}
