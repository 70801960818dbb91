/*
 * Drives the account UI through the shared ViewManager, showing and removing views by string tag.
 * Each dialog is wired to a listener class that calls back into this provider. Public entry points
 * post their view work to the UI thread with AccountUtils.runOnUi. showPhoneLogin, showEmailLogin
 * and showCancellationPage call the ViewManager directly and are reached from the listener
 * classes. A LoginCallback threads through every flow: methods add boolean result listeners to it
 * so a later result can close loading or dialog views, while LoginProcessor performs the actual
 * login, logout and unregister calls.
 */
package account;

import callback.CallbackHelper;
import callback.LoginCallback;
import callback.LogoutConfirmCallback;
import callback.NoUiCallback;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginTracker;
import com.common.account.view.LoginViewProxy;
import com.common.account.view.ViewManager;

import codec.KeyBuilder;
import app.login2.LoginProcessor;
import app.login2.LoginSession;
import app.login.LoginView;

public class LoginViewProviderImpl implements LoginViewProxy {
    /**
     * Shared singletons kept package-private so the listener classes can reach them through their
     * owner field.
     */
    final ViewManager stateManager = ViewManager.getInstance();
    final LoginProcessor loginProcessor = LoginProcessor.getInstance();

    private void removeViews(String[] ids) {
        stateManager.removeViews(ids);
    }

    @Override
    public void showLoginChoice(LoginCallback loginCallback) {
        AccountUtils.runOnUi(() -> this.showMainLogin(loginCallback));
    }

    /**
     * Marks the callback as having UI and registers hideMainLoading, so only a true result closes
     * the main screen. The main view then gets a LoginTypeCallback that routes the user's choice
     * back here.
     */
    private void showMainLogin(LoginCallback loginCallback) {
        loginCallback.setHasUi(true);
        loginCallback.addListener((res) -> this.hideMainLoading(res));
        stateManager.showViewWithCallback("loading_main_tag", null, new LoginTypeCallback(this, loginCallback));
        this.logStep("");
        LoginTracker.reportEvent(KeyBuilder.build(
                new byte[]{},
                new byte[]{}
        ));
    }

    /**
     * The PHONE adapter receives the game callback before it is handed to the view, so results
     * entered on that page reach the same callback. An adapter must be registered for the type, or
     * setGameCallback has nothing to call on.
     */
    final void showPhoneLogin(LoginCallback loginCallback) {
        this.logStep(" \u663e\u793a\u624b\u673a\u53f7\u767b\u5f55\u9875\u9762");
        LoginView view = stateManager.showViewWithMessage("phone_login_tag", "0");
        AbstractLoginAdapter adapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.PHONE.getLoginType());
        adapter.setGameCallback(loginCallback);
        view.setLoginAdapter(adapter);
    }

    /**
     * Mirrors showPhoneLogin with the EMAIL adapter and the email_login_tag view.
     */
    final void showEmailLogin(LoginCallback loginCallback) {
        this.logStep(" \u663e\u793a\u90ae\u7bb1\u767b\u5f55\u9875\u9762");
        LoginView view = stateManager.showViewWithMessage("email_login_tag", "0");
        AbstractLoginAdapter adapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.EMAIL.getLoginType());
        adapter.setGameCallback(loginCallback);
        view.setLoginAdapter(adapter);
    }

    @Override
    public void showLoading(boolean isShow) {
        AccountUtils.runOnUi(() -> this.updateLoadingTag(isShow));
    }

    /**
     * true shows loading_login_tag with an empty message and no callback. false removes
     * login_status_tag together with the loading view, so a status message does not stay on screen
     * after loading ends.
     */
    private void updateLoadingTag(boolean isShow) {
        if (isShow) {
            stateManager.showViewWithCallback("loading_login_tag", "", null);
        } else {
            stateManager.removeViews("loading_login_tag", "login_status_tag");
        }
    }

    /**
     * Unlike closeLoginView, this also removes the phone login page; dismissLoginDialog does the
     * same for the email page.
     */
    @Override
    public void hideLoading() {
        this.removeViewsOnUi("phone_login_tag", "loading_login_tag", "login_status_tag");
    }

    /**
     * res is not read: any result, success or failure, hides the loading view.
     */
    private void hideLoadingOnResult(boolean res) {
        showLoading(false);
    }

    /**
     * Adds a listener that hides loading on any result, then shows the cancellation confirmation.
     * Confirming registers onLogoutResult before calling unregister. Success removes the check,
     * confirmation and security views and shows cancellation_success_tag; failure only hides
     * loading. Dismissing closes the confirmation and reopens the user center.
     */
    final void showCancellationPage(LoginCallback loginCallback) {
        // 展示注销页面
        this.logStep(" 显示注销页面");
        loginCallback.addListener((isLogout) -> this.hideLoadingOnResult(isLogout));
        this.stateManager.showViewWithCallback("Cancellation_out_tag", "", new LogoutConfirmCallback() {
            @Override
            public void onConfirm() {
                LoginViewProviderImpl.this.logStep(" 用户确认注销");
                LoginViewProviderImpl.this.showLoading(true);
                // Inside the anonymous class, this is the LogoutConfirmCallback, so the listener
                // calls its own onLogoutResult below.
                loginCallback.addListener((res) -> this.onLogoutResult(res));
                LoginViewProviderImpl.this.loginProcessor.unregister(loginCallback);
            }

            private void onLogoutResult(boolean res) {
                LoginViewProviderImpl.this.showLoading(false);
                if (res) {
                    LoginViewProviderImpl.this.stateManager.removeViews("Cancellation_Check_tag", "Cancellation_out_tag", "user_security_tag");
                    LoginViewProviderImpl.this.stateManager.showView("cancellation_success_tag");
                }

            }

            @Override
            public void onDisMiss() {
                LoginViewProviderImpl.this.logStep(" 用户取消注销");
                LoginViewProviderImpl.this.stateManager.removeViews("Cancellation_out_tag");
                LoginViewProviderImpl.this.showUserCenter(loginCallback);
            }

            @Override
            public void onNoUiMiss() {
                CallbackHelper.handleNoUiMiss(this);
            }
        });
    }

    @Override
    public void dismissLoginDialog() {
        this.removeViewsOnUi("email_login_tag", "loading_login_tag", "login_status_tag");
    }

    /**
     * Only a true result removes the main and loading views; false leaves the main choice screen
     * open.
     */
    private void hideMainLoading(boolean res) {
        if (res) {
            stateManager.removeViews("loading_main_tag", "loading_login_tag");
        }
    }

    /**
     * The tag array is captured by the lambda and removed on the UI thread.
     */
    private void removeViewsOnUi(String... ids) {
        AccountUtils.runOnUi(() -> this.removeViews(ids));
    }

    @Override
    public void closeLoginView() {
        this.removeViewsOnUi("loading_main_tag", "loading_login_tag", "login_status_tag");
    }
    final void showExitDialog(LoginCallback loginCallback) {
        // 显示退出弹框
        this.logStep(" 显示退出弹框");
        AccountUtils.runOnUi(() -> this.showLogoutDialog(loginCallback));
    }
    private void showLogoutDialog(LoginCallback loginCallback) {
        stateManager.showViewWithCallback("login_out_tag", "", new LogoutConfirmListener(this, loginCallback));
    }

    /**
     * The security center is shown only when LoginSession reports state 1; any other state just
     * writes a log line.
     */
    @Override
    public void showUserCenter(LoginCallback loginCallback) {
        if (LoginSession.getInstance().getLoginState() == 1) {
            AccountUtils.runOnUi(() -> this.showSecurityCenter(loginCallback));
        } else {
            this.logStep(" 显示用户中心，用户未登录！");
        }
    }

    /**
     * The listener is added before the view shows, so a true result from a user-center action
     * dismisses user_security_tag through dismissViews.
     */
    private void showSecurityCenter(LoginCallback loginCallback) {
        loginCallback.addListener((res) -> this.updateUserCenterData(res));
        stateManager.showViewWithCallback("user_security_tag", "", new UserCenterListener(this, loginCallback));
    }

    private void updateUserCenterData(boolean isSuccess) {
        if (isSuccess) {
            this.logStep(" 更新用户中心数据");
            this.stateManager.dismissViews("user_security_tag");
        }

    }

    @Override
    public void showOfflineDialog(LoginCallback loginCallback) {
        this.logStep(" 显示Token过期弹框");
        AccountUtils.runOnUi(() -> this.showTokenExpired(loginCallback));
    }

    private void showTokenExpired(LoginCallback callback) {
        stateManager.showViewWithCallback("login_offsite_tag", "", new TokenExpiredListener(this, callback));
    }

    @Override
    public void showDirectLogin(LoginCallback loginCallback) {
        // 显示绑定账号已存在弹框
        this.logStep(" 显示绑定账号已存在弹框");
        // The security view is removed on the caller's thread, before the dialog is posted to the
        // UI thread.
        this.stateManager.removeViews("user_security_tag");
        AccountUtils.runOnUi(() -> this.showBindAccountExists(loginCallback));
    }

    private void showBindAccountExists(LoginCallback loginCallback) {
        stateManager.showViewWithCallback("bind_fail_exist_account", "", new BindAccountListener(this, loginCallback));
    }

    @Override
    public void showLoginState(String msg, NoUiCallback callback) {
        AccountUtils.runOnUi(() -> this.showLoginStatusView(msg, callback));
    }

    /**
     * msg becomes the status view's message, and the NoUiCallback is passed straight to the view.
     */
    private void showLoginStatusView(String msg, NoUiCallback callback) {
        stateManager.showViewWithCallback("login_status_tag", msg, callback);
    }

    /**
     * Callers pass their own leading space, since the class name is joined to msg with no
     * separator.
     */
    final void logStep(String msg) {
        AccountUtils.log("LoginViewProviderImpl" + msg);
    }
}
