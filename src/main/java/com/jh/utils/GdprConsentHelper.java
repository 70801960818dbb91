/*
 * Both answers are read on every call and never cached: one from the given context's default
 * shared preferences, the other from UmpConsentHelper. A missing IABTCF_gdprApplies, or any value
 * but 1, counts as GDPR not applying. So before the consent flow stores anything, the user is
 * treated as outside it.
 */
package com.jh.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import app.consent.UmpConsentHelper;

/** The user's consent as the SDK's consent part stored it, for the ad SDKs: whether GDPR applies, and whether personal ads are allowed. */
public class GdprConsentHelper {
    private static final GdprConsentHelper instance = new GdprConsentHelper();

    public static GdprConsentHelper getInstance() {
        return instance;
    }

    /** True when the consent flow found that GDPR applies to the user (IAB TCF's IABTCF_gdprApplies is 1). */
    public boolean isLocationEea(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    /** The user's consent to personalised ads: the UMP consent that UmpConsentHelper keeps. */
    public boolean isAllowPersonalAds(Context context) {
        return UmpConsentHelper.getInstance().isUmpConsentGranted(context);
    }
}
