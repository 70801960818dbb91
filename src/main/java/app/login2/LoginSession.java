/*
 * Process-wide singleton that holds the current token, user id and LoginDateBean. It is backed by
 * SharedPreferencesUtil and falls back to AccountStore data. Getters fill their fields lazily from
 * those stores. saveLoginResult writes a new result into memory and preferences, then empties
 * AccountStore. clearLoginInfo wipes memory, preferences and AccountStore. getLoginState derives
 * 0, 1 or 2 from the token and the in-memory bean.
 */
package app.login2;

import android.text.TextUtils;

import codec.KeyBuilder;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.AccountStore;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Token 与用户信息的本地缓存。
 */
public class LoginSession {

    /**
     * Written only by saveLoginResult and not reset by clearLoginInfo.
     */
    private boolean sameUser = false;

    /**
     * Cached user id, filled by getUserId or saveLoginResult and nulled by clearLoginInfo.
     */
    private String userId;

    private static class LoginSessionHolder {

        private static final LoginSession INSTANCE = new LoginSession();
    }

    /**
     * Cached token. When it is null or empty, getToken reloads it from preferences and then from
     * AccountStore.
     */
    private String token;

    private void log(String str) {
        AccountUtils.log("AccountProcessor ---" + str);
    }

    /**
     * In-memory login data. Only saveLoginResult sets it, getLoginDataBean never caches into it,
     * and getLoginState needs it for state 1.
     */
    private LoginDateBean loginBean;

    public static LoginSession getInstance() {
        return LoginSessionHolder.INSTANCE;
    }

    private LoginSession() {
    }

    /**
     * Removes the current user info entry, blanks two preference strings under KeyBuilder keys,
     * nulls the cached fields and clears AccountStore. sameUser keeps its value.
     */
    public void clearLoginInfo() {
        log("");
        SharedPreferencesUtil.getInstance().removeSharePrefParam("login_user_info_current");
        SharedPreferencesUtil.getInstance().setString(KeyBuilder.build(new byte[]{}, new byte[]{}), "");
        loginBean = null;
        token = null;
        userId = null;
        AccountStore.getInstance().clear();
        SharedPreferencesUtil.getInstance().setString(KeyBuilder.build(new byte[]{}, new byte[]{}), "");
    }



    /**
     * Returns 0 with no token, 2 with a token but no in-memory bean (for example when only a
     * stored token exists), and 1 with both. getToken may reload the token from storage.
     */
    public int getLoginState() {
        int state  = 0;
        String token = getToken();
        if (!TextUtils.isEmpty(token) && loginBean != null){
            state = 1;
        } else if (!TextUtils.isEmpty(token)) {
            state = 2;
        }
        return state;
    }

    /**
     * When no id is cached, the bean's id is taken first and then replaced by AccountStore's
     * userId entry if one exists, so AccountStore wins when both are present. The result can still
     * be null.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            LoginDateBean loginDataBean = getLoginDataBean();
            if (loginDataBean != null) {
                userId = loginDataBean.getUserId();
            }
            Object userIdObj = AccountStore.getInstance().getData().get("userId");
            if (userIdObj != null) {
                userId = userIdObj.toString();
            }
        }
        return userId;
    }

    public boolean isSameUser() {
        return sameUser;
    }

    /**
     * Lookup order is the cached field, then the preference string, then AccountStore's token
     * entry. An empty preference value falls through to AccountStore. Whatever is found is cached,
     * so later calls skip storage.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = SharedPreferencesUtil.getInstance().getString(KeyBuilder.build(new byte[]{}, new byte[]{}), "");
            if (TextUtils.isEmpty(token)) {
                Object tokenObj = AccountStore.getInstance().getData().get("token");
                if (tokenObj != null) {
                    token = tokenObj.toString();
                }
            }
        }
        return token;
    }

    /**
     * Returns an empty string with no token, the in-memory bean's JSON if present, and otherwise a
     * preference string read under a KeyBuilder key.
     */
    public String getLoginJson() {
        log("getUsrInfo : " + loginBean);
        if (TextUtils.isEmpty(getToken())) {
            return "";
        }
        if (loginBean != null) {
            return loginBean.getLoginBeanJson();
        }
        return SharedPreferencesUtil.getInstance().getString(KeyBuilder.build(new byte[]{}, new byte[]{}), "");
    }

    /**
     * loginResultBean must be non-null, but its data may be null. In that case sameUser becomes
     * false, the token is kept, and only the success flag is written and AccountStore cleared.
     */
    public void saveLoginResult(LoginResultBean loginResultBean) {
        loginBean = loginResultBean.getData();
        log(" 更新用户信息: " + loginBean);
        // getUserId runs after loginBean has been replaced, so with no cached id it may read the
        // new bean's id itself. Also false when the new data is null.
        if (loginBean == null || !TextUtils.equals(getUserId(),loginBean.getUserId())){
            sameUser = false;
        } else {
            sameUser = true;
        }
        if (loginBean != null) {
            if (loginBean.getAccountInfo() != null){
                for (LoginAccountInfo accountInfo:loginBean.getAccountInfo()) {
                    // Account entries without a login type get one derived from type and subType
                    // via LoginFormat.
                    if (TextUtils.isEmpty(accountInfo.getLoginType())){
                        accountInfo.setLoginType(LoginFormat.getLoginType(accountInfo.getType(),accountInfo.getSubType()));
                    }
                }
            }
            // Token and userId are replaced only when the new token is non-empty. Otherwise the
            // old token stays, while the bean JSON is still saved.
            if (!TextUtils.isEmpty(loginBean.getToken())) {
                token = loginBean.getToken();
                userId = loginBean.getUserId();
                SharedPreferencesUtil.getInstance().setString(KeyBuilder.build(new byte[]{}, new byte[]{}), loginBean.getToken());
            }
            SharedPreferencesUtil.getInstance().setString(KeyBuilder.build(new byte[]{}, new byte[]{}), loginBean.getLoginBeanJson());
        }
        log("getUsrInfo loginType: " + loginBean);
        SharedPreferencesUtil.getInstance().setBoolean("account_login3_success",true);
        // AccountStore is cleared last, after getUserId above has had its chance to read it.
        AccountStore.getInstance().clear();
    }

    /**
     * Returns null when there is no token. Otherwise it returns the in-memory bean, or a bean
     * parsed with Gson from a stored JSON string. A parsed bean is not cached, so each call parses
     * again and getLoginState still reports 2.
     */
    public LoginDateBean getLoginDataBean() {
        log("getUsrInfoDataBean : " + loginBean);
        if (TextUtils.isEmpty(getToken())) {
            return null;
        }
        if (loginBean != null) {
            return loginBean;
        }
        String json = SharedPreferencesUtil.getInstance().getString(KeyBuilder.build(new byte[]{}, new byte[]{}), "");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, LoginDateBean.class);
        }
        return null;
    }


    /**
     * Returns the bean's list as is, which can be null when the bean has none, or a new empty list
     * when no bean is in memory. Preferences are not read.
     */
    public List<LoginAccountInfo> getAccountInfoList() {
        if (loginBean != null) {
            return loginBean.getAccountInfo();
        }
        return new ArrayList<>();
    }


}
