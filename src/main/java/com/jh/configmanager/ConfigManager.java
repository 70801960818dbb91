/*
 * The app id comes from AppSettings under ADZ_APPID, as an empty string when unset. The context
 * argument is not read.
 */
package com.jh.configmanager;

import android.content.Context;

import com.common.common.AppSettings;

/** The ad configuration's settings; CommonUtil asks it reflectively for the ad app id. */
public class ConfigManager {
    public static final String ADZ_CONFIG_FILE = "adzconfig.json";

    public static String getAdzConfigAppId(Context context) {
        return AppSettings.getString("ADZ_APPID", "");
    }
}
