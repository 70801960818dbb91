/*
 * Singleton that forwards to AppContextHolder.getVersionName, which gives "" when the package is
 * unknown.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.AppContextHolder;

/** The version of the app that made a request: its version name. */
public class RequestVersionUtils {
    private static final RequestVersionUtils instance = new RequestVersionUtils();

    public static RequestVersionUtils getInstance() {
        return instance;
    }

    public String getVersion(Context context) {
        // The version name is read from the package manager on every call.
        return AppContextHolder.getVersionName(context);
    }
}
