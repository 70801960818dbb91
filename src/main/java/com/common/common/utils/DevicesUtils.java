/*
 * Reads region and locale from the first locale of the resources' configuration, and the time zone
 * from the JVM default.
 */
package com.common.common.utils;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

/** The device's region, locale and time zone as the SDK reports them. */
public class DevicesUtils {
    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String getRegion(Context context) {
        // Country code only, such as "US"; empty when the locale has no country.
        return locale(context).getCountry();
    }

    public static String getDeviceLocal(Context context) {
        // Locale.toString form with an underscore, such as "en_US".
        return locale(context).toString();
    }

    public static String getTimeZoneLocal(Context context) {
        return TimeZone.getDefault().getID();
    }
}
