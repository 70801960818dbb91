/*
 * Turns each account action into one job on the account thread. The job calls the account server,
 * parses the JSON answer and picks a listener method by the answer's code. All listener calls
 * therefore happen on that thread, not the UI thread. Actions after login send the session's
 * token, and a token-invalid code also makes LoginProcessor handle going offline. login and bind
 * remember their listener so that cancelLogin can later end that login with another result.
 */
package com.common.account.utils;

import accountserver.AccountServer;

import app.login2.LoginProcessor;
import app.login2.LoginSession;

import com.common.account.bean.LoginResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import logincallback.AccountActionListener;
import logincallback.GameDocResultListener;

/**
 * The account part's calls to the account server, on the account thread: login, binding, verify codes, logout,
 * cancelling the account and the game's user data. A refused token sends the logged-in user offline.
 */
public class AccountManager {
    /**
     * The server's answer codes are compared as strings: "0" is success, "1002" a refused token,
     * "1004" an account that already exists, and any other code is a failure.
     */
    private static final String OK = "0";
    private static final String TOKEN_INVALID = "1002";
    private static final String ACCOUNT_EXISTS = "1004";
    private static final AccountManager instance = new AccountManager();
    /**
     * Holds the listener of the last login or bind started. It stays after the answer arrives
     * until the next login or bind replaces it.
     */
    private AccountActionListener loginListener;

    public static AccountManager getInstance() {
        return instance;
    }

    /** Logs in with a name and password (a code, a device id), or with a token for ATM. */
    public void login(LoginFormat format, String name, String password, AccountActionListener listener) {
        loginListener = listener;
        // For ATM the password is sent as the token and the name is ignored.
        AccountUtils.runAsync(() -> answer(format == LoginFormat.ATM ? AccountServer.loginWithToken(password)
                : AccountServer.login(format.getType(), name, password), listener));
    }

    /** Binds the account (a code, a device id for its kind) to the logged-in guest. */
    public void bind(LoginFormat format, String name, String password, AccountActionListener listener) {
        loginListener = listener;
        // Sends the session's current token, so a user must already be logged in.
        AccountUtils.runAsync(() -> answer(AccountServer.bind(token(), format.getType(), name, password), listener));
    }

    public void sendVerifyCode(LoginFormat format, String address, AccountActionListener listener) {
        // Sends no token, so this also works before login.
        AccountUtils.runAsync(() -> answer(AccountServer.sendCode(format.getType(), address), listener));
    }

    public void logout(AccountActionListener listener) {
        AccountUtils.runAsync(() -> answer(AccountServer.logout(token()), listener));
    }

    public void unregister(AccountActionListener listener) {
        AccountUtils.runAsync(() -> answer(AccountServer.cancelAccount(token()), listener));
    }

    /** Gives up the login in progress for the account the server's tip holds, and logs that one in. */
    public void cancelLogin(LoginResultBean tip) {
        // With no tip, or no login or bind started yet, nothing happens beyond the log line.
        if (tip == null || loginListener == null) {
            AccountUtils.log("AccountManager --- no login to hand over");
            return;
        }
        // Calls the remembered listener directly on the caller's thread, not the account thread,
        // and does not contact the server.
        loginListener.onSuccess(tip);
    }

    public void pullGameDoc(String key, GameDocResultListener listener) {
        AccountUtils.runAsync(() -> answer(AccountServer.download(token(), key), listener));
    }

    public void uploadGameDoc(String key, String content, boolean isMultiSave, GameDocResultListener listener) {
        AccountUtils.runAsync(() -> answer(AccountServer.upload(token(), key, content), listener));
    }

    private static String token() {
        // Read when the job runs, not when the action is called, so a token that changes in
        // between is the one sent.
        return LoginSession.getInstance().getToken();
    }

    private static void answer(String json, AccountActionListener listener) {
        // Code "0" calls onSuccess, "1004" onAccountExists, "1002" offLine and then handleOffline.
        // Anything else calls onFail with the code and message; for example, code "1003" ends in
        // onFail("1003", msg).
        LoginResultBean result = new Gson().fromJson(json, LoginResultBean.class);
        if (OK.equals(result.getCode())) {
            listener.onSuccess(result);
        } else if (ACCOUNT_EXISTS.equals(result.getCode())) {
            listener.onAccountExists(result);
        } else if (TOKEN_INVALID.equals(result.getCode())) {
            // The listener hears offLine before the processor handles the offline state.
            listener.offLine();
            LoginProcessor.getInstance().handleOffline();
        } else {
            listener.onFail(result.getCode(), result.getMsg());
        }
    }

    private static void answer(String json, GameDocResultListener listener) {
        JsonObject result = new Gson().fromJson(json, JsonObject.class);
        // Game-data answers are read as a plain JSON object, because their payload is a string
        // "value" field rather than a user.
        String code = result.get("code").getAsString();
        if (OK.equals(code)) {
            // A success without a "value" field gives the listener an empty string.
            listener.onSuccess(result.has("value") ? result.get("value").getAsString() : "");
        } else {
            // Unlike login answers, a refused token still reaches onError with code "1002", and
            // only then handleOffline.
            listener.onError(code, result.get("msg").getAsString());
            if (TOKEN_INVALID.equals(code)) {
                LoginProcessor.getInstance().handleOffline();
            }
        }
    }
}
