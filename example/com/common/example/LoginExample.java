package com.common.example;

import android.app.Activity;

import accountserver.AccountServer;

import com.common.account.utils.LoginFormat;
import com.common.route.account.AccountLoginProvider;

import game.GameHost;

import service.ServiceLocator;

/** The game's login: logs in without UI, stores and reads back user data, logs out; prints what the game heard. */
public class LoginExample {
    public static void show(Activity activity) {
        // the account server stand-in knows this player
        AccountServer.addAccount("player1", "secret");
        AccountLoginProvider account = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        account.initInGameFirstSceneLoadEnd(activity);
        // the token's hidden key is the device id's too (README): without clearing, the device id set
        // above would be taken for a stored token, refused, and the game would hear "offline"
        account.serverLoginClearInfoStatic();
        GameActivity.print("login types", account.serverLoginSupportItemInfo());
        GameHost.clear();
        account.serverNoUiLoginApp("player1", "secret", LoginFormat.ACCOUNT.getLoginType());
        GameActivity.print("game heard", heard("2"));
        GameActivity.print("login state", account.serverLoginState());
        GameActivity.print("user info", account.serverLoginGetUserInfo(true));
        account.serverLoginUploadData("level", "7", false);
        GameActivity.print("game heard", heard("9"));
        account.serverLoginGetData("level");
        GameActivity.print("game heard", heard("10"));
        account.serverLoginExit();
        GameActivity.print("game heard", heard("6"));
        GameActivity.print("login state", account.serverLoginState());
    }

    /** Waits up to 5 s for the game to hear the callback key; gives what it heard. */
    private static Object heard(String key) {
        for (int i = 0; i < 500; i++) {
            for (GameHost.Received r : GameHost.getReceived()) {
                if (r.key.equals(key)) {
                    return r;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return "nothing for " + key;
    }
}
