/*
 * Login status window that uses the base class's layout. It differs only in binding its login
 * adapter by passing itself to LoginFlow.bindAdapter.
 */
package com.common.account.view;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseLoginStatusView;

import app.login.LoginFlow;

/**
 * 状态窗
 */
public class LoginStatusView extends BaseLoginStatusView {


    public LoginStatusView(Context context, String tag) {
        super(context, tag);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginFlow.bindAdapter(this, adapter);
    }
}
