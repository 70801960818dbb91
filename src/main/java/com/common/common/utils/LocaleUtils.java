/*
 * Singleton that reads the language of the first configured locale.
 */
package com.common.common.utils;

import android.content.Context;

import java.util.Locale;

/** The user's language. */
public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    private Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public String getLanguage(Context context) {
        // Language code only, such as "en".
        return locale(context).getLanguage();
    }

    public String getLanguageLocal(Context context) {
        // BCP 47 tag with a hyphen, such as "en-US", unlike the "en_US" of
        // DevicesUtils.getDeviceLocal.
        return locale(context).toLanguageTag();
    }
}
