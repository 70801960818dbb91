/*
 * Holds one bound account as Gson reads it from the server's JSON. Only the login type can be set
 * afterwards.
 */
package com.common.account.bean;

/** One account bound to the user: its kind (type, sub type), its login type and its open id. */
public class LoginAccountInfo {
    private String openId;
    private int type;
    private int subType;
    private String loginType;

    public String getOpenId() {
        return openId;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
