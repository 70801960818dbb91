/*
 * Static home of the application context: UserApp.onCreate calls init first, and every other
 * method that touches appContext depends on that having run. Most methods just forward to
 * CommonUtil, SharedPreferencesUtil, ToastUtils and the other utils, so this class keeps no state
 * but the context and its singleton.
 */
package com.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.common.common.utils.ActivityLifecycleCallbackUtils;
import com.common.common.utils.AppInstallUtil;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.ToastUtils;
import com.common.common.utils.UnionIdUtils;

import java.util.TimeZone;

/**
 * Holds the application context that UserApp hands in, and answers the app-wide questions the
 * SDK asks of it, mostly by handing them on to the utils that do the work.
 */
public class AppContextHolder {
    private static final String TAG = "COM-AppContextHolder";
    /**
     * Lets callers that hold an instance reach the same static context through
     * getApplicationContext.
     */
    private static final AppContextHolder instance = new AppContextHolder();
    /**
     * Null until init runs; shared by every static getter below.
     */
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so a static field never
        // holds an activity.
        appContext = context.getApplicationContext();
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Activity getCurrentActivity() {
        // The top activity tracked by the lifecycle callbacks that UserApp registers; callers such
        // as CodeLoginView check it for null.
        return ActivityLifecycleCallbackUtils.getInstance(appContext).getTopActivity();
    }

    public static String getAppType() {
        return UserApp.getAppType();
    }

    public static String getVersionName(Context context) {
        try {
            // Gives "" when the package manager does not know the package name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppKey() {
        // CommonUtil works out the key from SdkConfig.appInfo.name and the application context.
        return CommonUtil.getAppKey(SdkConfig.appInfo.name, appContext);
    }

    public static String getAppIdentifier() {
        return CommonUtil.getAppId();
    }

    public static long getInstallTime() {
        return AppInstallUtil.getInstance().getFirstInstallTime(appContext);
    }

    public static String getPackageName(Context context) {
        return CommonUtil.getPackageName(context);
    }

    public static String getAppPackageName(Context context) {
        return CommonUtil.getPackageName(context);
    }

    public static String getZone(Context context) {
        // The device's default time zone ID, such as "Asia/Tokyo".
        return TimeZone.getDefault().getID();
    }

    public static long getBuildVersion() {
        return CommonUtil.readBuildInfoValue(appContext);
    }

    public static String getDeviceId(boolean refresh) {
        return UnionIdUtils.getDeviceId(appContext);
    }

    public static String getEncryptPrefix() {
        return "ENC:";
    }

    public static String getChannel() {
        return ChannelUtil.getInstance().getChannel();
    }

    public static boolean isDebugMode() {
        return CommonUtil.isDebugMode();
    }

    public static String getConfigString(String key, String defValue) {
        // Reads the manifest meta-data through AppSettings, unlike getString below, which reads
        // the SDK's preference file.
        return AppSettings.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        // getInt and putInt use SharedPreferencesUtil's plain file, the same one that getString
        // and putString reach with appContext.
        return SharedPreferencesUtil.getInstance().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(key, value);
    }

    public static String getString(String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(appContext, key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(appContext, key, value);
    }

    public static void showToast(Context context, String message, boolean isLength) {
        ToastUtils.getInstance().showToastOnUiThread(context, message, isLength);
    }

    public static void showMessage(String message) {
        // Shows a short toast on whichever activity is on top at the time.
        ToastUtils.getInstance().showToastOnUiThread(getCurrentActivity(), message, false);
    }

    public static void log(String msg) {
        // Logs under the fixed tag "COM-AppContextHolder"; the two-argument form takes its own
        // tag.
        LogUtil.logDebug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        LogUtil.logDebug(tag, msg);
    }

    public static void logDebug(String msg) {
        LogUtil.logDebug(TAG, msg);
    }
}
