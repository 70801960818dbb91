/*
 * Passes the name and password unchanged to the shared login request; the format given at
 * construction decides how the server reads them.
 */
package com.common.account.adapter;

import com.common.account.utils.LoginFormat;

/** Logs in with the name and password given, or (ATM) with the stored token given as the password. */
public class AccountLoginAdapter extends AbstractLoginAdapter {
    public AccountLoginAdapter(LoginFormat format) {
        super(format);
    }

    @Override
    public void login(String name, String password) {
        requestLogin(name, password);
    }
}
