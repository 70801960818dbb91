package com.common.account.bean;

import java.util.List;

/** The logged-in user: id and the accounts (open ids) bound to it. */
public class LoginDateBean {
    private String userId;
    private List<LoginAccountInfo> accountInfo;

    public String getUserId() {
        return userId;
    }

    public List<LoginAccountInfo> getAccountInfo() {
        return accountInfo;
    }
}
