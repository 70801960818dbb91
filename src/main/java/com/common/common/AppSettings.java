/*
 * Reads typed values from the application's manifest meta-data, fetched fresh on every call. A
 * missing key, or missing meta-data, yields the given default.
 */
package com.common.common;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import appinfo.AppInfoUtil;

/** The app's build settings: the meta-data of the manifest's application element. */
public class AppSettings {
    private static Bundle metaData() {
        ApplicationInfo info = AppInfoUtil.getApplicationInfo(AppContextHolder.getContext());
        // Bundle.EMPTY lets every getter fall through to its default when there is no info or no
        // meta-data.
        return info == null || info.metaData == null ? Bundle.EMPTY : info.metaData;
    }

    public static String getString(String key, String defValue) {
        Object value = metaData().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        Object value = metaData().get(key);
        // Only "true", in any case, gives true; "1" gives false.
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public static int getInt(String key, int defValue) {
        Object value = metaData().get(key);
        try {
            // A meta-data integer such as 5 reads as 5; text like "abc" or "1.5" gives the
            // default.
            return value == null ? defValue : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
