/*
 * User security screen that keeps the base layout. It supplies a blue title color and the drawable
 * names for the backgrounds of its two buttons, and binds its adapter through LoginFlow.
 */
package com.common.account.view;

import android.content.Context;
import android.graphics.Color;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseUserSecurityView;

import app.login.LoginFlow;

public class UserSecurityView extends BaseUserSecurityView {

    public UserSecurityView(Context context, String tag) {
        super(context, tag);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginFlow.bindAdapter(this, adapter);
    }

    @Override
    protected int getTitleColor() {
        return Color.parseColor("#1E88E5");
    }


    /**
     * These are drawable resource names: gray for this button and blue for the logout button.
     */
    @Override
    protected String getZxBtnBgName() {
        return "login_shape_round_bg_gray";
    }


    @Override
    protected String getLogoutBtnBgName() {
        return "login_shape_round_bg_blue";
    }


}
