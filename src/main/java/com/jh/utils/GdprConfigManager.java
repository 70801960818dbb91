/*
 * Reads the value afresh from the application's default shared preferences on every call, so it
 * follows whatever the consent flow last wrote. The single instance caches nothing.
 */
package com.jh.utils;

import android.preference.PreferenceManager;

import com.common.common.AppContextHolder;

/** The GDPR choice the ad SDKs log: the user's per-purpose consents (IAB TCF's IABTCF_PurposeConsents, "" before any). */
public class GdprConfigManager {
    private static final GdprConfigManager instance = new GdprConfigManager();

    public static GdprConfigManager getInstance() {
        return instance;
    }

    public String getGDPRCustom() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).getString("IABTCF_PurposeConsents", "");
    }
}
