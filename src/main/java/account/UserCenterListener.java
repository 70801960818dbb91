/*
 * Routes user-center actions back to LoginViewProviderImpl. Logout notifies the callback with
 * true, which lets the listener added by showSecurityCenter dismiss the center, then shows the
 * login choice. Cancel-account opens the cancellation page, exit-login opens the exit dialog, and
 * closing calls dismiss on the callback.
 */
package account;

import callback.LoginCallback;
import callback.UserCenterCallback;
import callback.CallbackHelper;

class UserCenterListener implements UserCenterCallback {
    final LoginViewProviderImpl owner;
    final LoginCallback callback;

    UserCenterListener(LoginViewProviderImpl owner, LoginCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onLogout() {
        callback.notifyListeners(true);
        owner.showLoginChoice(callback);
    }

    @Override
    public void onCancelAccount() {
        owner.logStep(" 点击注销页面");
        owner.showCancellationPage(callback);
    }

    @Override
    public void onExitLogin() {
        owner.logStep(" 点击退出登录");
        owner.showExitDialog(callback);
    }

    @Override
    public void onDisMiss() {
        owner.logStep(" 关闭用户中心");
        callback.dismiss();
    }

    @Override
    public void onNoUiMiss() {
        CallbackHelper.handleNoUiMiss(this);
    }
}
