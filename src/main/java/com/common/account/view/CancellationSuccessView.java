/*
 * Cancellation success view that keeps the base layout unchanged and binds its login adapter by
 * passing itself and the adapter to LoginFlow.bindAdapter.
 */
package com.common.account.view;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseCancellationView;

import app.login.LoginFlow;

public class CancellationSuccessView extends BaseCancellationView {


    public CancellationSuccessView(Context context, String tag) {
        super(context, tag);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginFlow.bindAdapter(this, adapter);
    }

}
