package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for the SafeDK (AppLovin) logger that CommonUtil calls before it starts an activity;
 * SafeDK itself is an outside, unserved SDK. It only logs.
 */
public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
