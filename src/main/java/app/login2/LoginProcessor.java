/*
 * Singleton that drives account login. Each request resolves an AbstractLoginAdapter by login
 * type, gives it the game's LoginCallback and a done callback, and runs adapter.login on
 * AccountUtils.runAsync. A saved token from LoginSession turns credential and page logins into the
 * ATM login type, with the token as password. loginInProgress blocks overlapping logins until the
 * adapter reports done or handleOffline resets it. currentAdapter is kept for activity results,
 * cancellation and offline handling. Logout and unregister go through AccountManager and clear the
 * session only on success.
 */
package app.login2;

import callback.LoginCallback;
import logincallback.AccountActionListener;

import android.content.Intent;
import android.text.TextUtils;

import codec.KeyBuilder;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.AccountManager;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginTracker;
import com.common.account.view.LoginViewHelper;

public class LoginProcessor {

    /**
     * Set when an adapter login starts and cleared only by onLoginDone or handleOffline. While
     * true, doLogin drops new requests without calling back.
     */
    private boolean loginInProgress = false;
    /**
     * Time in ms of the last UI login accepted by checkLoginInterval. The start value 0 makes the
     * first difference huge, so the first call passes.
     */
    private long lastLoginTime = 0L;
    private final LoginSession loginSession = LoginSession.getInstance();
    /**
     * Adapter of the latest login started by doLogin. It stays set after the login ends and is not
     * cleared by handleOffline, logout or unregister. getVerifyCode does not change it.
     */
    private AbstractLoginAdapter currentAdapter;

    /**
     * Callers treat a null result as an unsupported login type.
     */
    private AbstractLoginAdapter getAdapter(String loginType) {
        return LoginAdapterManager.getInstance().getAdapter(loginType);
    }

    /**
     * Private, so the holder's INSTANCE is the only instance.
     */
    private LoginProcessor() {
    }



    /**
     * A request made while another login runs is dropped, and an unsupported type is only logged.
     * In both cases the callback never hears back.
     */
    private void doLogin(String loginType, String name, String password, LoginCallback callback) {
        if (loginInProgress) {
            log("正在登录中，本次登录请求取消");
            return;
        }
        AbstractLoginAdapter adapter = getAdapter(loginType);
        log("" + loginType + " login adapter:" + adapter);
        if (adapter != null) {
            // The flag and currentAdapter are set before the async start, so a second request
            // arriving meanwhile is rejected at once.
            loginInProgress = true;
            currentAdapter = adapter;
            adapter.setGameCallback(callback);
            // Besides handleOffline, this done callback is the only path that clears
            // loginInProgress. An adapter that never calls it blocks all later logins.
            adapter.setLoginDoneCallback(this::onLoginDone);
            AccountUtils.runAsync(() -> runLogin(adapter, name, password));
        } else {
            log("不支持的登录类型：" + loginType);
        }
    }

    /**
     * Success and failure alike unlock the next login; the result value is not used here.
     */
    private void onLoginDone(boolean isSuccess) {
        loginInProgress = false;
    }

    /**
     * Being static, it lets the lambda in doLogin capture only the adapter and credentials.
     */
    private static void runLogin(AbstractLoginAdapter adapter, String name, String password) {
        adapter.login(name, password);
    }

    private void log(String str) {
        AccountUtils.log("LoginProcessor ---" + str);
    }

    /**
     * Accepts a call only if at least 1000 ms have passed since the last accepted one. For
     * example, last at 5000 and now 5600 gives 600, which is refused. Refused calls do not move
     * lastLoginTime.
     */
    private boolean checkLoginInterval() {
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return false;
        }
        lastLoginTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Only UI logins pass through this interval check; logins through doLogin skip it.
     */
    private void loginWithUi(LoginCallback callback) {
        if (checkLoginInterval())
            LoginViewHelper.showLoginChoice(callback);
    }

    public static LoginProcessor getInstance() {
        return LoginProcessorHolder.INSTANCE;
    }

    private static class LoginProcessorHolder {
        private static final LoginProcessor INSTANCE = new LoginProcessor();
    }

    /**
     * Login with an empty name and password, still routed through the saved-token check.
     */
    public void loginWithAccount(String loginType, LoginCallback callback) {
        loginWithCredentials(loginType, "", "", callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentAdapter != null) {
            currentAdapter.doActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A saved token overrides loginType and password: the login becomes the ATM type with the
     * token as password, keeping keyName. callback must be non-null, since hasUi is read for the
     * log line.
     */
    public void loginWithCredentials(String loginType, String keyName, String password, LoginCallback callback) {
        // the password itself is never written to the log
        log("" + loginType + " openId:" + keyName + " unionPassword:" + (TextUtils.isEmpty(password) ? "" : "***") + " needUI:" + callback.hasUi());
        String savedToken = loginSession.getToken();
        if (TextUtils.isEmpty(savedToken)) {
            doLogin(loginType, keyName, password, callback);
        } else {
            doLogin(LoginFormat.ATM.getLoginType(), keyName, savedToken, callback);
        }
    }

    /**
     * With no saved token it shows the login choice UI, subject to the one-second interval. With a
     * token it logs in silently through ATM, skipping the interval.
     */
    public void openLoginPage(LoginCallback callback) {
        log("调用有UI登录主页面");
        String savedToken = loginSession.getToken();
        if (TextUtils.isEmpty(savedToken)) {
            loginWithUi(callback);
        } else {
            doLogin(LoginFormat.ATM.getLoginType(), "", savedToken, callback);
        }
    }


    /**
     * Resets the in-progress flag and clears the session before anything else, so the stored login
     * is gone even with no adapter. With an adapter, the callback from adapter.getGameCallback()
     * is told it is offline, then it is passed to the offline dialog, and then an event is
     * reported.
     */
    public void handleOffline() {
        loginInProgress = false;
        loginSession.clearLoginInfo();
        AbstractLoginAdapter adapter = currentAdapter;
        if (adapter == null) {
            log(" 登录adapter不存在, 不处理离线问题失败");
            return;
        }
        adapter.getGameCallback().onLoginOffline();
        LoginViewHelper.showOfflineDialog(adapter.getGameCallback());
        LoginTracker.reportEvent(KeyBuilder.build(new byte[]{}, new byte[]{}));
    }

    /**
     * offLine and onFail both notify listeners with false, but only onFail shows a message and
     * reports an event. onSuccess clears the session before notifying true and calling onLogout.
     * The session is kept on offLine or failure.
     */
    public void logout(LoginCallback callback) {
        log(" 发起登出请求");
        AccountManager.getInstance().logout(new AccountActionListener() {
            @Override
            public void offLine() {
                log("");
                callback.notifyListeners(false);
            }

            @Override
            public void onFail(String retCode, String message) {
                log("");
                callback.notifyListeners(false);
                AccountUtils.getUiHelper().showMessage(AccountUtils.getUiHelper().getMessage(""));
                LoginTracker.reportEvent(KeyBuilder.build(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onSuccess(LoginResultBean loginBean) {
                log("");
                loginSession.clearLoginInfo();
                callback.notifyListeners(true);
                callback.onLogout();
                LoginTracker.reportEvent(KeyBuilder.build(new byte[]{}, new byte[]{}));
            }
        });
    }


    /**
     * Goes straight to doLogin, so the given type is used even when a saved token exists.
     */
    public void loginWithType(String loginType, LoginCallback callback) {
        loginInternal(loginType, "", "", callback);
    }

    /**
     * Passes the current adapter's loginServerResultTip to AccountManager. With no adapter yet,
     * nothing is cancelled. loginInProgress is not reset here.
     */
    public void cancelLogin() {
        if (currentAdapter == null) {
            log(" 登录adapter不存在，直接登录取消");
            return;
        }
        AccountManager.getInstance().cancelLogin(currentAdapter.loginServerResultTip);
    }

    /**
     * Same as loginWithUi, so it ignores any saved token and is refused within one second of the
     * last accepted UI login.
     */
    public void loginWithUiCallback(LoginCallback callback) {
        loginWithUi(callback);
    }

    /**
     * Sets the adapter's game callback but leaves currentAdapter and loginInProgress untouched,
     * and it does not check whether a login is running.
     */
    public void getVerifyCode(String loginType, String address, LoginCallback callback) {
        AbstractLoginAdapter adapter = getAdapter(loginType);
        if (adapter != null) {
            adapter.setGameCallback(callback);
            adapter.getVerifyCode(address);
        } else {

            log("不支持的登录类型：" + loginType);
        }
    }

    /**
     * Direct entry to doLogin, with no token substitution and no interval check.
     */
    public void loginInternal(String loginType, String keyName, String password, LoginCallback callback) {
        doLogin(loginType,keyName,password,callback);
    }

    /**
     * onCancelAccount gets 1 only on success, after the session is cleared. offLine and onFail
     * pass 0 and notify false, and only onFail shows a message. The session is kept on failure.
     */
    public void unregister(LoginCallback callback) {
        log(" 发起注销请求");
        AccountManager.getInstance().unregister(new AccountActionListener() {
            @Override
            public void offLine() {
                log("");
                callback.onCancelAccount(0);
                callback.notifyListeners(false);
            }

            @Override
            public void onFail(String retCode, String msg) {
                log("" + msg + " msg : " + retCode);
                callback.onCancelAccount(0);
                callback.notifyListeners(false);
                AccountUtils.getUiHelper().showMessage(AccountUtils.getUiHelper().getMessage(""));
            }

            @Override
            public void onSuccess(LoginResultBean loginBean) {
                log(" 注销请求成功");
                loginSession.clearLoginInfo();
                callback.onCancelAccount(1);
                callback.notifyListeners(true);
            }
        });
    }
}
