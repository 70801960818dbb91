/*
 * Static entry points from the login logic to an optional UI layer. Each call first looks up a
 * LoginViewProxy through ServiceLocator and forwards to it if one exists. Otherwise each method
 * has its own fallback: failing the callback, reporting that the UI was skipped, cancelling the
 * login, or doing nothing.
 */
package com.common.account.view;

import callback.LoginCallback;
import callback.NoUiCallback;
import app.login2.LoginProcessor;
import service.ServiceLocator;
import com.common.account.utils.AccountUtils;

public class LoginViewHelper {

    /**
     * Cached proxy. It stays null, and is looked up again on every call, until ServiceLocator
     * supplies one.
     */
    private static LoginViewProxy loginView = null;


    public static void showOfflineDialog(LoginCallback loginCallback) {
        // The dialog is shown only when the token is invalid and a UI exists. Any other case just
        // logs.
        if (loginCallback.isTokenInvalid() && isViewAvailable()) {
            loginView.showOfflineDialog(loginCallback);
        } else {
            logMessage("Token失败，无UI下不显示离线弹框");
        }

    }

    /**
     * View是否可用
     */
    public static boolean isViewAvailable() {
        initLoginView();
        return loginView != null;
    }

    /**
     * 关闭登陆提示弹窗
     */
    public static void dismissLoginDialog() {
        if (isViewAvailable()) {
            loginView.dismissLoginDialog();
        }
    }


    public static void showLoginState(boolean showLogin, String message, NoUiCallback callback) {
        if (showLogin && isViewAvailable()) {
            loginView.showLoginState(message, callback);
        } else {
            // When there is no UI, or showLogin is false, a non-null callback is told that the UI
            // was skipped.
            if (callback != null) {
                callback.onNoUiMiss();
            }
        }
    }


    private static void logMessage(String msg) {
        AccountUtils.log("LoginViewHelper ---" + msg);
    }

    public static void showLoginChoice(LoginCallback callback) {
        if (isViewAvailable()) {
            loginView.showLoginChoice(callback);
        } else {
            // Fails with an empty code, since choosing a login method needs a UI.
            callback.onLoginFailed("", "登录选择 不支持无UI调用");
        }
    }

    /**
     * 获取loginView
     */
    private static void initLoginView() {
        if (loginView == null) {
            loginView = ServiceLocator.getInstance().getService(LoginViewProxy.class);
        }
    }

    public static void showDirectLogin(LoginCallback callback) {
        if (isViewAvailable()) {
            loginView.showDirectLogin(callback);
        } else {
            logMessage("账号已存在,无UI,调用直接登录");
            // Without a UI, the pending login is cancelled through LoginProcessor.
            LoginProcessor.getInstance().cancelLogin();
        }
    }

    public static void showUserCenter(LoginCallback callback) {
        if (isViewAvailable()) {
            loginView.showUserCenter(callback);
        } else {
            callback.onLoginFailed("", "用户中心 不支持无UI调用");
        }
    }

    /**
     * 取消loading
     */
    public static void hideLoading() {
        if (isViewAvailable()) {
            loginView.hideLoading();
        }
    }

    /**
     * 展示loading
     */
    public static void showLoading(boolean showLoading, boolean isAuto) {
        if (showLoading && isViewAvailable()) {
            // The proxy receives isAuto as its argument.
            loginView.showLoading(isAuto);
        }
    }

    /**
     * 取消loginView
     */
    public static void closeLoginView() {
        if (isViewAvailable()) {
            loginView.closeLoginView();
        }
    }
}
