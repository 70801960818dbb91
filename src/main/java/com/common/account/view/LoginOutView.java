/*
 * Logout status window that uses the base class's layout. Its only addition is binding the login
 * adapter by passing itself to LoginFlow.bindAdapter.
 */
package com.common.account.view;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseLoginOutView;

import app.login.LoginFlow;

/**
 * 退出登录状态窗
 */
public class LoginOutView extends BaseLoginOutView {


    public LoginOutView(Context context, String tag) {
        super(context, tag);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginFlow.bindAdapter(this, adapter);
    }
}
