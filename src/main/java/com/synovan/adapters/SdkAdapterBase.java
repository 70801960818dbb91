/*
 * Declares what each ad SDK wrapper must provide at app start, plus a helper that reads an online
 * switch deferring the SDK's init.
 */
package com.synovan.adapters;

import android.app.Application;

import com.common.common.utils.AdStringUtils;

import app.config.OnlineConfigManager;

/** An ad SDK as the app start sees it: the platform ids it serves, its init with the app key and its privacy states. */
public abstract class SdkAdapterBase {
    public abstract int[] getPLAT_IDS();

    public abstract void initAdsSdk(Application application, String appKey);

    public abstract void updatePrivacyStates();

    /** True when the online parameter named by the key is 1: the SDK's init waits for its first ad request. */
    protected boolean specialDelayInit(String key) {
        // The online value is read as an int with 0 as the default; only exactly 1 gives true.
        return AdStringUtils.toInt(OnlineConfigManager.getInstance().getConfig(key), 0) == 1;
    }
}
