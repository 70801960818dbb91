/*
 * Handles the buttons of the dialog shown when the account to bind already exists. Confirming
 * shows the loading view and cancels the login in progress. Dismissing returns to the login choice
 * screen. Finishing first notifies the callback's listeners with true and then returns to that
 * screen.
 */
package account;

import callback.BindAccountCallback;
import callback.LoginCallback;
import callback.CallbackHelper;

class BindAccountListener implements BindAccountCallback {
    final LoginViewProviderImpl owner;
    final LoginCallback callback;

    BindAccountListener(LoginViewProviderImpl owner, LoginCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        owner.showLoading(true);
        owner.loginProcessor.cancelLogin();
    }

    @Override
    public void onDisMiss() {
        owner.showLoginChoice(callback);
    }

    @Override
    public void onNoUiMiss() {
        CallbackHelper.handleNoUiMiss(this);
    }

    @Override
    public void onFinished() {
        callback.notifyListeners(true);
        owner.showLoginChoice(callback);
    }
}
