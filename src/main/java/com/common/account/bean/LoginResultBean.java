package com.common.account.bean;

/** The account server's answer to a login: its data part holds the user. */
public class LoginResultBean {
    private LoginDateBean data;

    public LoginDateBean getData() {
        return data;
    }
}
