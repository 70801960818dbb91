/*
 * Adapts the routed AccountLoginProvider interface onto the account SDK, keeping no state of its
 * own. Almost every method fetches the GameAccountApi singleton through getInstance() on each call
 * and forwards its arguments. Three methods (forceLogin, serverLoginThirdSDK, removeInterruptView)
 * pass this provider to LoginProviderHelper instead. serverChangeLoginAccount alone goes to
 * AccountUserCenter. init hands the Application to GameAccountApi.init, and
 * initInGameFirstSceneLoadEnd later hands a Context to initUtils.
 */
package account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.route.account.AccountLoginProvider;

import provider.LoginProviderHelper;
import game.login.GameAccountApi;
import usercenter.AccountUserCenter;

public class AccountLoginProviderImpl implements AccountLoginProvider {

    @Override
    public void init(Application application) {
        GameAccountApi.getInstance().init(application);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        GameAccountApi.getInstance().initUtils(context);
    }

    @Override
    public void serverSwitchAccount() {
        GameAccountApi.getInstance().loginWithDefaultUi();
    }

    @Override
    public void serverLoginUploadData(String key, String value, boolean isFromInput) {
        GameAccountApi.getInstance().uploadUserData(key, value, isFromInput);
    }

    @Override
    public void serverLoginAppOtherType(int type) {
        GameAccountApi.getInstance().loginNoUiByType(type);
    }

    /**
     * Takes the same path as serverLoginUploadData: the key/value pair and the isFromInput flag
     * reach uploadUserData unchanged.
     */
    @Override
    public void serverLoginUploadData1_5(String key, String value, boolean isFromInput) {
        GameAccountApi.getInstance().uploadUserData(key, value, isFromInput);
    }

    @Override
    public void forceLogin() {
        LoginProviderHelper.forceLogin(this);
    }

    @Override
    public void serverLoginExit() {
        GameAccountApi.getInstance().logout();
    }

    @Override
    public void serverTouristBindThridLogin() {
        GameAccountApi.getInstance().bindVisitorAccount();
    }

    @Override
    public void serverChangeLoginAccount() {
        AccountUserCenter.getInstance().changeLoginAccount();
    }

    /**
     * Returns the SDK's supported login types as the same string getSupportedLoginTypes produces,
     * without parsing it.
     */
    @Override
    public String serverLoginSupportItemInfo() {
        return GameAccountApi.getInstance().getSupportedLoginTypes();
    }

    @Override
    public String serverLoginGetUserInfo(boolean isCombinedSdk) {
        if (isCombinedSdk) {
            return GameAccountApi.getInstance().getUserInfo();
        } else {
            return GameAccountApi.getInstance().getUserInfo();
        }
    }

    @Override
    public void serverLoginThirdSDK() {
        LoginProviderHelper.loginThirdSdk(this);
    }

    @Override
    public void serverLoginGetUnionCode(String userName, String password) {
        GameAccountApi.getInstance().loginWithCredentials(userName, password);
    }

    @Override
    public void serverLoginApp() {
        GameAccountApi.getInstance().loginWithUi();
    }

    /**
     * Both this method and serverClearUserData end in clearLocalSession, so callers can use
     * either.
     */
    @Override
    public void serverLoginClearInfoStatic() {
        GameAccountApi.getInstance().clearLocalSession();
    }

    /**
     * GameAccountApi.loginNoUi takes the type first, so the (account, password, type) arguments
     * are reordered to (type, account, password) here.
     */
    @Override
    public void serverNoUiLoginApp(String account, String password,String type) {
        GameAccountApi.getInstance().loginNoUi(type, account, password);
    }

    @Override
    public void serverLoginShowUserCenter() {
        GameAccountApi.getInstance().showUserCenter();
    }

    @Override
    public void serverLoginGetData(String key) {
        GameAccountApi.getInstance().downloadUserData(key);
    }

    @Override
    public void serverClearUserData() {
        GameAccountApi.getInstance().clearLocalSession();
    }

    /**
     * Same download path as serverLoginGetData: the key goes straight to downloadUserData.
     */
    @Override
    public void serverLoginGetData1_5(String key) {
        GameAccountApi.getInstance().downloadUserData(key);
    }

    /**
     * The status integer from getLoginStatus is returned as is, with no mapping.
     */
    @Override
    public int serverLoginState() {
        return GameAccountApi.getInstance().getLoginStatus();
    }

    /**
     * Relays the Android activity result unchanged to GameAccountApi, in the same argument order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameAccountApi.getInstance().onActivityResult( requestCode,resultCode, data);
    }

    /**
     * Does not use code: it calls loginNoUi with the given type and empty strings for both account
     * and password.
     */
    @Override
    public void loginComStatic(int code, String type) {
        GameAccountApi.getInstance().loginNoUi(type, "", "");
    }

    @Override
    public void doAccountLoginOff() {
        GameAccountApi.getInstance().cancelAccount();
    }

    @Override
    public void removeInterruptView() {
        LoginProviderHelper.removeInterruptView(this);
    }

}
