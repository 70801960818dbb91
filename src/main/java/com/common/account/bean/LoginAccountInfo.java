package com.common.account.bean;

/** One account bound to the user, with its open id. */
public class LoginAccountInfo {
    private String openId;

    public String getOpenId() {
        return openId;
    }
}
