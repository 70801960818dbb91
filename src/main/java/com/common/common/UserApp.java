/*
 * On process start, onCreate sets up the SDK in a fixed order and registers the account and login
 * services in ServiceLocator. getAppType then answers from a static field.
 */
package com.common.common;

import android.app.Application;

import account.AccountLoginProviderImpl;
import account.LoginViewProviderImpl;
import app.login.LoginFactory;

import com.common.account.view.CodeLoginView;
import com.common.account.view.LoginViewProxy;
import com.common.common.utils.ActivityLifecycleCallbackUtils;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.LogUtil;
import com.common.route.account.AccountLoginProvider;

import service.ServiceLocator;

/**
 * The SDK's Application, named in the manifest. It hands the application to AppContextHolder
 * and sets going what the SDK expects to run from the start.
 */
public class UserApp extends Application {
    private static String appType;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because AppSettings and the other utils below reach the context through
        // AppContextHolder.
        AppContextHolder.init(this);
        // Read once here; getAppType returns null if it is asked before onCreate.
        appType = AppSettings.getString("APP_TYPE", "");
        // Registered before any activity starts, so AppContextHolder.getCurrentActivity can track
        // the game's first activity.
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbackUtils.getInstance(this).getLifecycleCallbacks());
        LogUtil.initTestModel(this);
        ChannelUtil.getInstance().init(this);
        AppLaunchDayTracker.getInstance().recordLaunch(this);
        AccountLoginProvider accountProvider = new AccountLoginProviderImpl();
        // Registered before init, so code run by init can already look the provider up.
        ServiceLocator.getInstance().register(AccountLoginProvider.class, accountProvider);
        accountProvider.init(this);
        // the login screens, shown on the game's current activity
        ServiceLocator.getInstance().register(LoginViewProxy.class, new LoginViewProviderImpl());
        ServiceLocator.getInstance().register(LoginFactory.class, new CodeLoginView.Factory());
    }

    /** The host app's kind (AppType), from the manifest meta-data "APP_TYPE". */
    public static String getAppType() {
        return appType;
    }
}
