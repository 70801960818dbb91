/*
 * Main loading screen built on the base login view. Its setup only makes the linear container
 * transparent, and its adapter is bound through LoginFlow.
 */
package com.common.account.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseLoginView;

import app.login.LoginFlow;

public class MainLoadingView extends BaseLoginView {


    public MainLoadingView(@NonNull Context context, String tag) {
        super(context, tag);
    }

    /**
     * The frame view and the recycler view are left as the base class builds them.
     */
    @Override
    protected void setupViews(View frameView, View linearView, RecyclerView recyclerView) {
        linearView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginFlow.bindAdapter(this, adapter);
    }

}
