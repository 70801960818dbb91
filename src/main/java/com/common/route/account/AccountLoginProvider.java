/*
 * Declares the account calls the game makes without depending on an implementation. These cover
 * setup with the Application and after the first scene, logins of several kinds (app, third-party
 * SDK, no-UI with account, password and type, forced), switching accounts and logging out, and
 * storing and reading user data by key. Only the state, user-info and supported-types queries
 * return values; every other call is void. Activity results also come in here through
 * onActivityResult.
 */
package com.common.route.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/** The game's route to the account part: login, logout, the account's state and the game's user data. */
public interface AccountLoginProvider {
    void init(Application application);

    void initInGameFirstSceneLoadEnd(Context context);

    void serverSwitchAccount();

    void serverLoginUploadData(String key, String value, boolean isFromInput);

    void serverLoginAppOtherType(int type);

    /**
     * Takes the same parameters as serverLoginUploadData; serverLoginGetData1_5 pairs with
     * serverLoginGetData in the same way.
     */
    void serverLoginUploadData1_5(String key, String value, boolean isFromInput);

    void forceLogin();

    void serverLoginExit();

    void serverTouristBindThridLogin();

    void serverChangeLoginAccount();

    /** The supported login types as JSON. */
    String serverLoginSupportItemInfo();

    /** The logged-in user's JSON, or "" when nobody is logged in. */
    String serverLoginGetUserInfo(boolean isCombinedSdk);

    void serverLoginThirdSDK();

    void serverLoginGetUnionCode(String userName, String password);

    void serverLoginApp();

    void serverLoginClearInfoStatic();

    void serverNoUiLoginApp(String account, String password, String type);

    void serverLoginShowUserCenter();

    void serverLoginGetData(String key);

    void serverClearUserData();

    void serverLoginGetData1_5(String key);

    /** 0 not logged in, 1 logged in, 2 a token without the user's data. */
    int serverLoginState();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void loginComStatic(int code, String type);

    void doAccountLoginOff();

    void removeInterruptView();
}
