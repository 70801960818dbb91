package com.common.common;

/** Version and build switches of the app. */
public class AppVersionUtil {
    /** Whether this build runs the ads AB test (manifest meta-data "ADS_AB_TEST"). */
    public static boolean isAdsABTest() {
        return AppSettings.getBoolean("ADS_AB_TEST", false);
    }
}
