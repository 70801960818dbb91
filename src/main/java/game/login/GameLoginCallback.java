package game.login;

import callback.LoginCallback;
import callback.LoginResultListener;

import com.common.account.utils.AccountLogger;
import com.common.game.GameNotifier;

import java.util.LinkedList;

/**
 * 通知游戏登录回调
 *
 */
public class GameLoginCallback implements LoginCallback {

    private final LinkedList<LoginResultListener> listeners = new LinkedList<>();

    private boolean hasUi;

    private boolean loginFlag;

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
    public void addListener(LoginResultListener listener) {
        // Listeners are added at the head, so notifyListeners calls them in reverse order of
        // registration, with the most recently added first.
        listeners.addFirst(listener);
    }

    @Override
    public void notifyListeners(boolean success) {
        for (LoginResultListener listener : listeners) {
            listener.onResult(success);
        }
        // Clearing after the loop means each listener fires at most once. A later notifyListeners
        // call with no new listeners does nothing.
        listeners.clear();
    }

    @Override
    public void onRefresh() {
        GameNotifier.onRefresh();
    }

    @Override
    public void onLoginSuccess() {
        log("通知游戏登录成功");
        // hasUi picks the notifier channel. The UI channel takes the int 1, while the no-UI
        // channel takes the string "1".
        if (hasUi) {
            // 有UI登录
            GameNotifier.onUiLoginResult(1);
        } else {
            // 无UI登录
            GameNotifier.onNoUiLoginResult(String.valueOf(1));
        }
    }

    @Override
    public void onLoginCancel(int i) {
        log("通知游戏取消登录");
        if (hasUi) {
            // 有UI登录
            GameNotifier.onUiLoginResult(0);
        } else {
            // 无UI登录
            GameNotifier.onNoUiLoginResult(String.valueOf(0));
        }
    }

    @Override
    public void onLoginFailed(String code, String description) {
        log("通知游戏登录失败 code:" + code + " msg:" + description);
        if (hasUi) {
            // 有UI登录
            GameNotifier.onUiLoginFailed(2, code);
        } else {
            // 无UI登录
            String processCode = ("-2".equals(code) || "-3".equals(code)) ? code : String.valueOf(2);
            // Only "-2" and "-3" pass through unchanged as the process code. Any other code,
            // including null, becomes "2". The UI branch above always sends 2.
            GameNotifier.onNoUiLoginFailed(processCode, code);
        }
    }

    @Override
    public void onLogout() {
        log("通知游戏退出登录");
        if (hasUi) {
            // 有UI登录
            GameNotifier.onUiLogout();
        } else {
            // 无UI登录
            GameNotifier.onNoUiLogout();
        }
    }

    @Override
    public void onCancelAccount(int i) {
        log("通知游戏注销：" + i);
        // Only a result of 1 reaches the game. Any other value is logged and nothing more.
        if (i == 1) {
            GameNotifier.onCancelAccountSuccess();
        }
    }

    @Override
    public void onLoginOffline() {
        log("通知游戏登录失败掉线");
        if (hasUi) {
            // 有UI登录
            GameNotifier.onUiLoginOffline();
        } else {
            // 无UI登录
            GameNotifier.onNoUiLoginOffline();
        }
    }

    protected void log(String msg) {
        AccountLogger.log("V3GameCallback ---" + msg);
    }
}
