/*
 * Handles the exit-login confirmation dialog. Confirming shows the loading view and adds a result
 * listener before asking LoginProcessor to log out with the same callback. Any result hides
 * loading, and a true result also removes the dialog and the user center. Cancelling goes back to
 * the user center.
 */
package account;

import callback.LoginCallback;
import callback.LogoutConfirmCallback;
import callback.CallbackHelper;

class LogoutConfirmListener implements LogoutConfirmCallback {
    final LoginViewProviderImpl owner;
    final LoginCallback callback;

    LogoutConfirmListener(LoginViewProviderImpl owner, LoginCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        owner.logStep("onConfirm");
        owner.showLoading(true);
        callback.addListener((res) -> this.onLogoutResult(res));
        owner.loginProcessor.logout(callback);
    }

    @Override
    public void onDisMiss() {
        owner.logStep("onCancel");
        owner.showUserCenter(callback);
    }

    private void onLogoutResult(boolean res) {
        owner.showLoading(false);
        if (res) {
            owner.stateManager.removeViews("login_out_tag", "user_security_tag");
        }
    }

    @Override
    public void onNoUiMiss() {
        CallbackHelper.handleNoUiMiss(this);
    }
}
