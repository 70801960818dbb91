/*
 * Subclasses implement login and call requestLogin, which picks AccountManager.bind or login from
 * the callback's login flag and passes a listener for the four outcomes. Each outcome updates the
 * session and login tracker where it applies, tells the game callback, updates the login screens
 * when there is UI, and then tells the listeners through done. setGameCallback must run before
 * requestLogin, since every branch reads gameCallback.
 */
package com.common.account.adapter;

import android.content.Intent;

import app.login2.LoginSession;

import callback.LoginCallback;
import callback.LoginResultListener;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.AccountManager;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginTracker;
import com.common.account.view.LoginViewHelper;

import logincallback.AccountActionListener;

/**
 * Base of the login adapters: logs the user in through the account server, keeps the session and
 * tells the login's callback and the login tracker the result.
 */
public abstract class AbstractLoginAdapter {
    /** The account that already holds a sign-in being bound; AccountManager.cancelLogin logs it in. */
    public LoginResultBean loginServerResultTip;
    /**
     * The login kind this adapter serves; its login type is what LoginTracker is told.
     */
    protected final LoginFormat format;
    private LoginCallback gameCallback;
    /**
     * Optional; done skips it when null.
     */
    private LoginResultListener loginDoneCallback;

    protected AbstractLoginAdapter(LoginFormat format) {
        this.format = format;
    }

    /** Logs in with what the user gave (may be empty where the adapter finds it itself). */
    public abstract void login(String name, String password);

    public void setGameCallback(LoginCallback gameCallback) {
        this.gameCallback = gameCallback;
    }

    public LoginCallback getGameCallback() {
        return gameCallback;
    }

    public void setLoginDoneCallback(LoginResultListener loginDoneCallback) {
        this.loginDoneCallback = loginDoneCallback;
    }

    /** Has a code sent to log in with; only the code logins have one. */
    public void getVerifyCode(String address) {
        AccountUtils.log("AbstractLoginAdapter --- no verify code for " + format);
    }

    /** A sign-in activity's result; the logins at the account server start none. */
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Logs in at the account server, or binds the account to the guest when the callback says so; with UI the loading box shows meanwhile. */
    protected void requestLogin(String name, String password) {
        LoginViewHelper.showLoading(gameCallback.hasUi(), true);
        AccountActionListener listener = new AccountActionListener() {
            @Override
            public void offLine() {
                // LoginProcessor.handleOffline has told the game
                showOutcome(false, null);
                done(false);
            }

            @Override
            public void onFail(String retCode, String message) {
                LoginTracker.reportLoginError(format.getLoginType(), message);
                // Unlike offLine, this branch passes the failure to the game along with its code
                // and message.
                gameCallback.onLoginFailed(retCode, message);
                showOutcome(false, message);
                done(false);
            }

            @Override
            public void onSuccess(LoginResultBean loginBean) {
                // Saved before onLoginSuccess runs, so the game's handler can read the new
                // session.
                LoginSession.getInstance().saveLoginResult(loginBean);
                LoginTracker.reportLoginSuccess(format.getLoginType(), loginBean);
                gameCallback.onLoginSuccess();
                showOutcome(true, null);
                done(true);
            }

            @Override
            public void onAccountExists(LoginResultBean tip) {
                // Stored before done and before the direct-login screen opens, so the tip is in
                // place when that screen's choice is handled.
                loginServerResultTip = tip;
                showOutcome(false, null);
                done(false);
                // The listeners have already been told false above; the screen opens after that.
                LoginViewHelper.showDirectLogin(gameCallback);
            }
        };
        // Example: a guest binding a new sign-in has the flag set, so bind runs; a plain login
        // leaves the flag false, so login runs.
        if (gameCallback.isLoginFlag()) {
            AccountManager.getInstance().bind(format, name, password, listener);
        } else {
            AccountManager.getInstance().login(format, name, password, listener);
        }
    }

    /** With UI: the loading box and the last status go, a success closes the login screens, a failure's message shows in the status view. */
    private void showOutcome(boolean success, String message) {
        // Without UI nothing on screen changes; the game learns the outcome through its callback
        // and done.
        if (!gameCallback.hasUi()) {
            return;
        }
        LoginViewHelper.showLoading(true, false);
        if (success) {
            LoginViewHelper.closeLoginView();
            LoginViewHelper.hideLoading();
            LoginViewHelper.dismissLoginDialog();
        }
        // Only onFail passes a message; offLine and onAccountExists pass null, so the status view
        // is left as it was.
        if (message != null) {
            LoginViewHelper.showLoginState(true, message, null);
        }
    }

    private void done(boolean success) {
        // The game callback's listeners, those of the login screens, are told before this
        // adapter's own done callback.
        gameCallback.notifyListeners(success);
        if (loginDoneCallback != null) {
            loginDoneCallback.onResult(success);
        }
    }
}
