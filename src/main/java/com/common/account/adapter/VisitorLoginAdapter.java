/*
 * Ignores the name and password it is given and logs in with the device id and an empty password.
 */
package com.common.account.adapter;

import com.common.common.AppContextHolder;
import com.common.account.utils.LoginFormat;

/** Logs in as a guest, known by the device id. */
public class VisitorLoginAdapter extends AbstractLoginAdapter {
    public VisitorLoginAdapter() {
        super(LoginFormat.VISITOR);
    }

    @Override
    public void login(String name, String password) {
        requestLogin(AppContextHolder.getDeviceId(false), "");
    }
}
