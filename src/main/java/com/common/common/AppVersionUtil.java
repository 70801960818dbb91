/*
 * Static helpers for build switches, the debug flag, online parameters and hiding the keyboard.
 * Each one forwards to AppSettings, CommonUtil, OnlineConfigManager or the input method service.
 */
package com.common.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.config.OnlineConfigManager;

import com.common.common.utils.CommonUtil;

/** Version and build switches of the app. */
public class AppVersionUtil {
    /** Whether this build runs the ads AB test (manifest meta-data "ADS_AB_TEST"). */
    public static boolean isAdsABTest() {
        // Goes through AppSettings.getBoolean, so only the text "true" turns the test on.
        return AppSettings.getBoolean("ADS_AB_TEST", false);
    }

    /** 1 when the app runs in debug mode, else 0. */
    public static int getAppDebugStatic() {
        return CommonUtil.isDebugMode() ? 1 : 0;
    }

    /** An online parameter's value ("" when there is none). */
    public static String getOnlineConfigParams(String key) {
        return OnlineConfigManager.getInstance().getConfig(key);
    }

    /** Hides the soft keyboard from the view's window. */
    public static void hideKeyboard(View view) {
        // The view only supplies its context and window token; flag 0 asks for no special hide
        // condition.
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
