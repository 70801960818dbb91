/*
 * Exposes the account entry points a game calls: login with or without UI, logout, account
 * cancellation, user-center display, and upload or download of game data. Each login-related call
 * builds a GameLoginCallback whose hasUi flag decides whether the game later hears
 * GameCallbackHelper's with-UI or no-UI result methods. The work itself goes to loginManager,
 * LoginViewHelper or GameDocProcessor. Login state is read from the LoginSession singleton, where
 * 1 means logged in; logout, cancellation and visitor binding skip or fail when it is not 1. Data
 * upload and download share the single GameDocCallback instance.
 */
package game.login;

import base.BaseGameAccount;

import callback.LoginCallback;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;
import com.common.account.view.LoginViewHelper;
import com.google.gson.Gson;

import app.login2.GameDocProcessor;
import app.login2.LoginSession;

import java.util.List;

/**
 * 游戏调用的账号接口
 *
 */
public class GameAccountApi extends BaseGameAccount {

    private GameAccountApi() {}

    /**
     * The holder idiom creates the instance when InstanceHolder is first loaded, which happens on
     * the first getInstance call, so every caller gets the same object.
     */
    private static class InstanceHolder {
        /**
         * 单例
         */
        private static final GameAccountApi INSTANCE = new GameAccountApi();
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static GameAccountApi getInstance() {
        return GameAccountApi.InstanceHolder.INSTANCE;
    }

    public void initUtils(Context context) {

        com.common.account.utils.AccountUtils.getInstance().init();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loginManager.onActivityResult(requestCode, resultCode, data);
    }

    public void init(Application app) {
        LoginAdapterManager.getInstance().init(app);
    }

    /**
     * 游戏调用 获取游戏支持的登录类型
     *
     * @return 登录类型列表的json
     */
    public String getSupportedLoginTypes() {
        List<LoginSupportItemInfo> itemList = LoginAdapterManager.getInstance().getAppSupportLoginType();
        // Serializes the whole list with Gson, so an empty list yields "[]".
        String json=new Gson().toJson(itemList);
        log("游戏获取当前支持的登录类型："+json);
        return json;
    }

    /**
     * 游戏调用 上传用户数据
     *
     * @param key   数据项
     * @param value 数据值
     */
    public void uploadUserData(String key, String value, boolean isFromInput) {
        log("游戏调用： 上传用户数据 key:" + key + " value:" + value);
        GameDocProcessor.getInstance().uploadGameInfo(key, value, isFromInput, GameDocCallback.getInstance());
    }

    /**
     * 游戏调用 获取用户信息
     *
     * @return 已登录时的用户信息，未登录时为空串
     */
    public String getUserInfo() {
        int loginState = LoginSession.getInstance().getLoginState();
        log("游戏调用 获取用户信息,当前登录状态：" + loginState);
        // Only state 1 returns the session JSON; every other state, including an unknown value,
        // gives an empty string.
        if (loginState == 1) {
            //已登录
            return LoginSession.getInstance().getLoginJson();
        } else {
            return "";
        }
    }

    /**
     * 游戏调用 获取登录状态
     *
     * @return 登录状态 1-已登录
     */
    public int getLoginStatus() {
        int loginState = LoginSession.getInstance().getLoginState();
        log("游戏调用： 获取登录状态: " + loginState);
        return loginState;
    }

    /**
     * 游戏调用 无Ui登录
     *
     * @param type     登录类型
     * @param account  openId
     * @param password unionPassword
     */
    public void loginNoUi(String type, String account, String password) {
        // The third argument is never written to the log, while the type and account are.
        log("游戏调用无Ui登录： serverLoginAppNoUi type:" + type + " openId:" + account + " unionPassword:***");
        // Passing false routes the eventual result to the no-UI callbacks; for example, a failure
        // code "-2" is passed straight to serverNoUiLoginCallback.
        GameLoginCallback loginCallback = new GameLoginCallback(false);
        loginManager.loginWithCredentials(type, account, password, loginCallback);
    }

    /**
     * 游戏调用 账号密码登录
     *
     * @param userName  用户名
     * @param password  密码
     */
    public void loginWithCredentials(String userName, String password) {
        GameLoginCallback loginCallback = new GameLoginCallback(false);
        // Takes the same path as loginNoUi, with the login type fixed to LoginFormat.ACCOUNT's
        // type.
        loginManager.loginWithCredentials(LoginFormat.ACCOUNT.getLoginType(), userName, password, loginCallback);
    }
    /**
     * 游戏调用 显示SDK内部用户中心
     */
    public void showUserCenter() {
        log("游戏调用显示用户中心");
        // Gated on the stored account list being non-empty rather than on the login state.
        if (LoginSession.getInstance().getAccountInfoList().isEmpty()) {
            log("未登录,不显示用户中心");
            return;
        }
        LoginViewHelper.showUserCenter(new GameLoginCallback(true));
    }

    /**
     * 游戏调用 显示登录界面
     */
    public void loginWithUi() {
        GameLoginCallback loginCallback = new GameLoginCallback(true);
        loginManager.openLoginPage(loginCallback);
    }

    /**
     * 游戏调用 游戏内部显示SDK登录界面
     *
     */
    public void loginWithDefaultUi() {
        GameLoginCallback loginCallback = new GameLoginCallback(true);
        loginManager.loginWithUiCallback(loginCallback);
    }

    /**
     * 游戏调用 无Ui登录
     *
     * @param type     登录类型
     */

    public void loginNoUiByType(int type) {
        log("游戏调用无Ui登录： serverLoginAppNoUi type = "+type);
        GameLoginCallback loginCallback = new GameLoginCallback(false);

        // The integer type becomes its decimal string, e.g. 3 becomes "3", to fit the string-typed
        // login call.
        loginManager.loginWithType(String.valueOf(type), loginCallback);
    }

    /**
     * 游客账号绑定第三方账号登录
     */
    public void bindVisitorAccount() {
        log("游客账号绑定三方账号登录");
        LoginCallback loginCallback = new GameLoginCallback(true);
        int loginStatus = LoginSession.getInstance().getLoginState();
        // Binding continues only for a logged-in session whose user info is marked as a visitor. A
        // null data bean or null user info falls through to the failure below.
        if (loginStatus == 1) {
            LoginDateBean dataBean = LoginSession.getInstance().getLoginDataBean();
            if (dataBean != null && dataBean.getUserInfo() != null && dataBean.getUserInfo().isVisitorFlag()) {
                loginCallback.setLoginFlag(true);
                loginManager.loginWithUiCallback(loginCallback);
                return;
            }
        }
        log("游客账号绑定三方账号登录失败，登录状态或登录账号异常");
        // Because the callback was built with hasUi true, this failure reaches the game as
        // serverLoginResultCallback(2, "") with an empty code.
        loginCallback.onLoginFailed("", "登录状态或登录账号异常");
    }

    /**
     * 游戏调用 退出登录接口
     */
    public void logout() {
        int loginState = LoginSession.getInstance().getLoginState();
        log("游戏调用退出登录,当前登录状态: " + loginState);
        if (loginState == 1) {
            // When LoginViewHelper reports its view available, the exit is reported through
            // serverLoginStateExitCallback; otherwise it goes through the no-UI exit callback.
            GameLoginCallback loginCallback = new GameLoginCallback(LoginViewHelper.isViewAvailable());
            loginManager.logout(loginCallback);
        } else {
            log("未登录,不处理退出登录逻辑");
        }
    }

    public void clearLocalSession() {
        // Clears the session directly, without calling loginManager or notifying the game.
        LoginSession.getInstance().clearLoginInfo();
    }

    /**
     * 游戏注销
     */
    public void cancelAccount() {
        int loginState = LoginSession.getInstance().getLoginState();
        log("游戏调用退出登录,当前登录状态: " + loginState);
        if (loginState == 1) {
            GameLoginCallback loginCallback = new GameLoginCallback(false);
            // With hasUi false, only a cancellation result of 1 reaches the game;
            // GameLoginCallback logs any other result and sends nothing.
            loginManager.unregister(loginCallback);
        } else {
            log("未登录,不处理注销逻辑");
        }
    }

    /**
     * 游戏调用 下载用户数据
     *
     * @param key 数据项
     */
    public void downloadUserData(String key) {
        log("游戏调用： 下载用户数据 key:" + key);
        // Only the key is sent. The value comes back through GameDocCallback.onDownloadSuccess, or
        // as "" on failure.
        GameDocProcessor.getInstance().pullGameInfo(key, GameDocCallback.getInstance());
    }


}
