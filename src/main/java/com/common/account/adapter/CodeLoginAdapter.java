/*
 * Logs in by address and code, and asks the account server to send that code. The code request
 * runs as a job on the account thread through AccountManager. A failure goes to the game's
 * login-failed callback, and a success is only logged. The login itself starts later, once the
 * user enters the code.
 */
package com.common.account.adapter;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.AccountManager;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;

import logincallback.AccountActionListener;

/** Logs in with a phone number or e-mail address and the code the account server sent to it. */
public class CodeLoginAdapter extends AbstractLoginAdapter {
    public CodeLoginAdapter(LoginFormat format) {
        super(format);
    }

    @Override
    public void login(String address, String code) {
        requestLogin(address, code);
    }

    @Override
    public void getVerifyCode(String address) {
        // format is the PHONE or EMAIL format this adapter was made with, so the server learns
        // which kind of address it gets.
        AccountManager.getInstance().sendVerifyCode(format, address, new AccountActionListener() {
            @Override
            public void offLine() {
            }

            @Override
            public void onFail(String retCode, String message) {
                // Called from AccountManager's background job, so this runs on the account thread,
                // not the UI thread.
                getGameCallback().onLoginFailed(retCode, message);
            }

            @Override
            public void onSuccess(LoginResultBean loginBean) {
                AccountUtils.log("CodeLoginAdapter --- code sent to " + address);
            }
        });
    }
}
