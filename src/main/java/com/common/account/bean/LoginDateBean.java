/*
 * Is the data part of a login answer, filled by Gson through LoginResultBean and written back out
 * as JSON for the game.
 */
package com.common.account.bean;

import com.google.gson.Gson;

import java.util.List;

/** The logged-in user: id, token, the accounts (open ids) bound to it and its user info. */
public class LoginDateBean {
    private String userId;
    private String token;
    private List<LoginAccountInfo> accountInfo;
    private UserInfo userInfo;

    /** What the account server tells of the user. */
    public static class UserInfo {
        /**
         * Gson leaves this false when the JSON has no such field.
         */
        private boolean visitorFlag;

        public boolean isVisitorFlag() {
            return visitorFlag;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public List<LoginAccountInfo> getAccountInfo() {
        return accountInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** The user as JSON, as the game gets it. */
    public String getLoginBeanJson() {
        // Writes every non-null field, token included; Gson skips null fields by default, so a
        // missing account list is left out.
        return new Gson().toJson(this);
    }
}
