/*
 * Static switches; appInfo.name is what AppContextHolder.getAppKey hands to CommonUtil to find the
 * app key.
 */
package com.common.common;

/** Build-time switches of the SDK. */
public class SdkConfig {
    public static boolean debugLog = false;
    public static final AppInfo appInfo = new AppInfo();

    public static class AppInfo {
        public String name;
    }
}
