/*
 * Bind-failure view for an existing account that keeps the base layout and binds its login adapter
 * by passing itself and the adapter to LoginFlow.bindAdapter.
 */
package com.common.account.view;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseBindFailView;

import app.login.LoginFlow;

public class BindFailExistAccountView extends BaseBindFailView {

    public BindFailExistAccountView(Context context, String tag) {
        super(context, tag);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginFlow.bindAdapter(this, adapter);
    }


}
