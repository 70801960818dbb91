/*
 * Is an immutable pair of login type and display name, one per chooser row, built by
 * LoginAdapterManager.
 */
package com.common.account.bean;

/** A login type the app offers, with its name. */
public class LoginSupportItemInfo {
    private final String loginType;
    private final String name;

    public LoginSupportItemInfo(String loginType, String name) {
        this.loginType = loginType;
        this.name = name;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getName() {
        return name;
    }
}
