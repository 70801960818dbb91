/*
 * Receives the user's pick on the main login screen, the view tagged "loading_main_tag". Phone and
 * email open their own input pages through the owning LoginViewProviderImpl. Any other type goes
 * straight to LoginProcessor.loginWithType with the same callback. Dismissing removes the main
 * view, reports a tracking event and cancels the login with code -1.
 */
package account;

import android.content.Context;

import callback.CallbackHelper;
import callback.LoginCallback;
import callback.LoginTypeListener;

import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginTracker;

import codec.KeyBuilder;
import app.login2.LoginProcessor;

class LoginTypeCallback implements LoginTypeListener {
    final LoginViewProviderImpl owner;
    final LoginCallback callback;

    LoginTypeCallback(LoginViewProviderImpl owner, LoginCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onLoginTypeSelected(Context context, String loginType) {
        owner.logStep("" + loginType);
        // The LoginFormat type string is the receiver of equals, so an unknown or null loginType
        // compares false and falls through to LoginProcessor.
        if (LoginFormat.PHONE.getLoginType().equals(loginType)) {
            owner.showPhoneLogin(callback);
        } else if (LoginFormat.EMAIL.getLoginType().equals(loginType)) {
            owner.showEmailLogin(callback);
        } else {
            LoginProcessor.getInstance().loginWithType(loginType, callback);
        }
    }

    @Override
    public void onDisMiss() {
        owner.logStep("");
        owner.stateManager.removeViews("loading_main_tag");
        LoginTracker.reportEvent(KeyBuilder.build(
                new byte[]{},
                new byte[]{}
        ));
        callback.onLoginCancel(-1);
    }

    @Override
    public void onNoUiMiss() {
        CallbackHelper.handleNoUiMiss(this);
    }
}
