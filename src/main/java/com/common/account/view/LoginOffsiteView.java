/*
 * Off-site login notice that keeps the base behavior and binds its adapter through LoginFlow.
 */
package com.common.account.view;

import android.app.Activity;
import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseLoginOffsiteView;

import app.login.LoginFlow;

public class LoginOffsiteView extends BaseLoginOffsiteView {


    public LoginOffsiteView(Context context, String tag) {
        super(context, tag);
    }


    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginFlow.bindAdapter(this, adapter);
    }

    /**
     * Does nothing with the attached activity.
     */
    @Override
    protected void onActivityAttached(Activity currentActivity) {
    }
}
