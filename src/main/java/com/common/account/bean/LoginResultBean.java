/*
 * Is what AccountManager parses each account-server answer into; its code picks which listener
 * method runs.
 */
package com.common.account.bean;

/** The account server's answer to a login: its code and message, and a data part that holds the user. */
public class LoginResultBean {
    private String code;
    private String msg;
    private LoginDateBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginDateBean getData() {
        return data;
    }
}
