/*
 * Contract for a UI layer that LoginViewHelper locates through ServiceLocator and uses to show
 * login screens, loading and dialogs, and to close them.
 */
package com.common.account.view;

import ui.BaseView;

import callback.LoginCallback;
import callback.NoUiCallback;

/**
 * View层代理接口
 */
public interface LoginViewProxy extends BaseView {

    /**
     * 显示登录状态
     */
    void showLoginState(String message, NoUiCallback callback);

    void showLoginChoice( LoginCallback callback);

    void showUserCenter(LoginCallback callback);

    void showDirectLogin( LoginCallback loginCallback);

    /**
     * 展示loading
     */
    void showLoading( boolean showLoading);

    void hideLoading();

    /**
     * LoginViewHelper calls this only when the callback reports an invalid token.
     */
    void showOfflineDialog( LoginCallback loginCallback);

    /**
     * 关闭提示弹框
     */
    void dismissLoginDialog();

    void closeLoginView();
}
