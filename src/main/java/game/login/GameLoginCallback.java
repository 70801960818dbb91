/*
 * Carries the outcome of one login-related request back to the game. For every outcome, the hasUi
 * flag picks between GameCallbackHelper's with-UI and no-UI methods, and setHasUi can change it
 * after construction. Result listeners queue in the callback and fire once, on the UI thread, when
 * notifyListeners runs. tokenInvalid records whether the session has gone offline.
 */
package game.login;

import callback.LoginCallback;
import callback.LoginResultListener;

import app.callback.GameCallbackHelper;

import com.common.account.utils.AccountUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 通知游戏登录回调
 *
 */
public class GameLoginCallback implements LoginCallback {

    /**
     * addFirst puts the newest listener at the head, so listeners added as A then B are notified B
     * first, then A.
     */
    private final LinkedList<LoginResultListener> listeners = new LinkedList<>();

    private boolean hasUi;

    private boolean loginFlag;

    private boolean tokenInvalid;

    public GameLoginCallback(boolean hasUi) {
        this.hasUi = hasUi;
    }

    @Override
    public GameLoginCallback setHasUi(boolean hasUi) {
        this.hasUi = hasUi;
        return this;
    }

    @Override
    public boolean hasUi() {
        return hasUi;
    }

    @Override
    public GameLoginCallback setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
        return this;
    }

    @Override
    public boolean isLoginFlag() {
        return loginFlag;
    }

    @Override
    public synchronized void addListener(LoginResultListener listener) {
        listeners.addFirst(listener);
    }

    @Override
    public synchronized void notifyListeners(boolean success) {
        // Copying under the lock lets the UI-thread loop run after the lock is released without
        // seeing listeners added later.
        List<LoginResultListener> notified = new ArrayList<>(listeners);
        // Clearing here means each listener fires at most once. A later notifyListeners
        // call with no new listeners does nothing.
        listeners.clear();
        AccountUtils.runOnUi(() -> {
            for (LoginResultListener listener : notified) {
                listener.onResult(success);
            }
        });
    }

    @Override
    public void onRefresh() {
        GameCallbackHelper.getInstance().serverLoginUserOverCallback();
    }

    @Override
    public void onLoginSuccess() {
        log("通知游戏登录成功");
        // The success code is 1 in both branches; the no-UI branch sends it as the string "1".
        if (hasUi) {
            // 有UI登录
            GameCallbackHelper.getInstance().serverLoginResultCallback(1, "");
        } else {
            // 无UI登录
            GameCallbackHelper.getInstance().serverNoUiLoginCallback(String.valueOf(1), "");
        }
    }

    @Override
    public void onLoginCancel(int code) {
        log("通知游戏取消登录");
        if (hasUi) {
            // 有UI登录
            GameCallbackHelper.getInstance().serverLoginResultCallback(0, "");
        } else {
            // 无UI登录
            GameCallbackHelper.getInstance().serverNoUiLoginCallback(String.valueOf(0), "");
        }
    }

    @Override
    public void onLoginFailed(String code, String description) {
        log("通知游戏登录失败 code:" + code + " msg:" + description);
        if (hasUi) {
            // 有UI登录
            GameCallbackHelper.getInstance().serverLoginResultCallback(2, code);
        } else {
            // 无UI登录
            String processCode = ("-2".equals(code) || "-3".equals(code)) ? code : String.valueOf(2);
            GameCallbackHelper.getInstance().serverNoUiLoginCallback(processCode, code);
        }
    }

    @Override
    public void onLogout() {
        log("通知游戏退出登录");
        if (hasUi) {
            // 有UI登录
            GameCallbackHelper.getInstance().serverLoginStateExitCallback();
        } else {
            // 无UI登录
            GameCallbackHelper.getInstance().serverNoUiLoginAccountExitCallback();
        }
    }

    @Override
    public void onCancelAccount(int result) {
        log("通知游戏注销：" + result);
        // Any result other than 1 is only logged, and the game receives no callback for it.
        if (result == 1) {
            GameCallbackHelper.getInstance().cancelAccountCallback2(1, 1, "");
        }
    }

    @Override
    public void onLoginOffline() {
        log("通知游戏登录失败掉线");
        // Set before the game is notified and never cleared, so isTokenInvalid stays true for the
        // rest of this instance's life.
        tokenInvalid = true;
        if (hasUi) {
            // 有UI登录
            GameCallbackHelper.getInstance().serverLoginStateInvalidCallback();
        } else {
            // 无UI登录
            GameCallbackHelper.getInstance().serverNoUiLoginTokenInvalidCallback();
        }
    }

    @Override
    public void dismiss() {
        log("通知游戏用户中心关闭");
        GameCallbackHelper.getInstance().serverLoginUserCenterCloseCallback();
    }

    @Override
    public boolean isTokenInvalid() {
        return tokenInvalid;
    }

    protected void log(String msg) {
        AccountUtils.log("V3GameCallback ---" + msg);
    }
}
