/*
 * Handles the token-expired dialog: re-login opens the login page through LoginProcessor with the
 * stored callback, while dismissing only writes a log line and leaves the callback untouched.
 */
package account;

import callback.LoginCallback;
import callback.TokenExpiredCallback;
import callback.CallbackHelper;

class TokenExpiredListener implements TokenExpiredCallback {
    final LoginViewProviderImpl owner;
    final LoginCallback callback;

    TokenExpiredListener(LoginViewProviderImpl owner, LoginCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onRelogin() {
        owner.logStep("");
        owner.loginProcessor.openLoginPage(callback);
    }

    @Override
    public void onDisMiss() {
        owner.logStep("");
    }

    @Override
    public void onNoUiMiss() {
        CallbackHelper.handleNoUiMiss(this);
    }
}
