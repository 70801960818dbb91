/*
 * Routes debug, error and info messages to android.util.Log through one gate: a message is written
 * only when logEnabled is true or AppContextHolder reports debug mode. logEnabled starts from the
 * SDK config, and initTestModel replaces it according to whether a marker file exists on external
 * storage. Most public methods are aliases over logInternal with a fixed tag or level;
 * logDebugPlain and logDevPlain go through logRaw, which skips the gate.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.common.common.AppContextHolder;

import java.io.File;

public class LogUtil {
    /**
     * Public and mutable; initTestModel overwrites it in both branches, so calling it discards the
     * configured SdkConfig.debugLog value.
     */
    public static boolean logEnabled = com.common.common.SdkConfig.debugLog;
    public static String testModelPath;

    private static boolean isTestModelPresent(Context context) {
        String key = CommonUtil.getAppKey(com.common.common.SdkConfig.appInfo.name, context);
        // Builds the marker path from the app key, e.g. key abc gives external storage
        // root/APP_TOOLS/abc_CommonTestModel; the path stays in testModelPath as a side effect.
        testModelPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + key + "_CommonTestModel";
        return new File(testModelPath).exists();
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void initTestModel(Context context) {
        if (isTestModelPresent(context)) {
            logEnabled = true;
        } else {
            logEnabled = false;
        }
    }

    private static void logInternal(String tag, String msg, int level) {
        if (tag == null || msg == null) {
            return;
        }
        if (isLogEnabled() || AppContextHolder.isDebugMode()) {
            // Levels: 0 debug, 1 error, 2 info; any other level is dropped without output.
            if (level == 0) {
                Log.d(tag, msg);
            } else if (level == 1) {
                Log.e(tag, msg);
            } else if (level == 2) {
                Log.i(tag, msg);
            }
        }
    }

    public static void logDevDebug(String msg) {
        logInternal("COM-SDK_DEV", msg, 0);
    }

    public static void logDevErrorStr(String msg) {
        logInternal("COM-SDK_DEV", msg, 1);
    }

    public static void logDevErrorMsg(String msg) {
        logErrorTagged("COM-SDK_DEV", msg);
    }

    public static void logError(String tag, String msg) {
        logInternal(tag, msg, 1);
    }

    public static void logDebug(String tag, String msg) {
        logInternal(tag, msg, 0);
    }

    public static void logDev(String msg) {
        logDebug("COM-SDK_DEV", msg);
    }

    public static void logInfo(String tag, String msg) {
        logInternal(tag, msg, 2);
    }

    public static void logDevPlain(String msg) {
        // An empty tag passes the null check, so this writes with an empty tag and ignores the
        // enabled flag.
        logDebugPlain("", msg);
    }

    // Logs regardless of the enabled flag
    private static void logRaw(String tag, String msg, int level) {
        if (tag == null || msg == null) {
            return;
        }
        if (level == 0) {
            Log.d(tag, msg);
        } else if (level == 1) {
            Log.e(tag, msg);
        } else if (level == 2) {
            Log.i(tag, msg);
        }
    }

    public static void logDebugPlain(String tag, String msg) {
        logRaw(tag, msg, 0);
    }

    public static void logDebugTagged(String tag, String msg) {
        logInternal(tag, msg, 0);
    }

    public static void logErrorTagged(String tag, String msg) {
        logInternal(tag, msg, 1);
    }

    public static void logDebugWithThrowable(String tag, String msg, Throwable th) {
        // The throwable's message is appended with no separator, so callers add their own trailing
        // space or colon; a null message appends the text null, and a null throwable throws.
        logInternal(tag, msg + th.getMessage(), 0);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable th) {
        logInternal(tag, msg + th.getMessage(), 1);
    }

    public static void log(String tag, String msg) {
        logInternal(tag, msg, 0);
    }

    public static void log(String msg) {
        logDev(msg);
    }

    public static void debug(String msg) {
        logDev(msg);
    }

    public static void d(String tag, String msg) {
        logInternal(tag, msg, 0);
    }

    public static void e(String tag, String msg) {
        logInternal(tag, msg, 1);
    }

    public static void logError(String msg) {
        logDevErrorStr(msg);
    }

    public static void logTagged(String tag, String msg) {
        logInternal(tag, msg, 0);
    }
}
