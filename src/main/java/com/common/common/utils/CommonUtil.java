/*
 * Gathers static helpers used across the app: reading bundled assets, converting between px, dp
 * and sp, querying the package manager and display, opening settings, mail and other apps, copying
 * to the clipboard, formatting times, and reading values from app settings, manifest meta-data and
 * online config. Several methods keep process-wide static state: lazily filled caches for the app
 * key, version type, meta-data values and backup URLs, plus debug and enabled flags read through
 * getters. Activity launches funnel through startActivityFromContext or startActivityFromActivity.
 * Most failures are caught and turned into a default return such as 0, "", null or false, often
 * with a toast or log line.
 */
package com.common.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.common.common.AppContextHolder;
import com.common.common.AppSettings;
import com.common.common.ChannelMarkets;
import com.common.common.R;
import com.common.common.workmanager.WorkExecutor;
import com.common.common.workmanager.WorkTask;
import com.google.gson.reflect.TypeToken;
import com.jh.configmanager.ConfigManager;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import support.AccessBridge;
import appinfo.AppInfoUtil;
import app.config.OnlineConfigManager;
import support.GsonHolder;
import tools.BitmapLoader;
import tools.DeviceInfoProvider;

public class CommonUtil {
    //读取assets目录下的build.info文件
    public static long readBuildInfoValue(Context context) {
        // Returns the first non-empty line of PublicRes/pub/build.info parsed as a long, with 0L
        // passed as the parse fallback; blank lines are skipped and the loop stops at the first
        // non-blank one. Example: lines "", "42", "7" give 42. A missing or unreadable file is
        // logged and leaves the result at 0.
        InputStream in = null;
        BufferedReader bufferedReader = null;
        long result = 0;
        try {
            in = context.getAssets().open("PublicRes/pub/build.info");
            bufferedReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String data = bufferedReader.readLine();
            while (data != null) {
                if (data.length() > 0) {
                    result = AdStringUtils.parseLong(data, 0L);
                    break;
                }
                data = bufferedReader.readLine();
            }
        } catch (IOException e) {
            AppContextHolder.log("" + e.getMessage());
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获取包名
     */
    public static String getPackageNameSafe(Context context) {
        // Forwards to getPackageName, so the result comes from the context's ApplicationInfo with
        // no extra guard.
        return getPackageName(context);
    }

    public static int compareVersion(long fromTime, long toTime) {
        return AccessBridge.compare(fromTime, toTime);
    }

    public static String getTimeZoneOffsetText() {
        // Always returns the fixed text "+8"; the device time zone is not consulted.
        return "+8";
    }

    public static int pxToDp(Context context, float pxValue) {
        // Dividing by density and adding 0.5 before the int cast rounds positive values to the
        // nearest dp: 31 px at density 2.0 is 15.5 + 0.5 = 16.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static void openAppSettings() {
        // With no current activity the call does nothing. From API 26 it opens this package's
        // notification settings, and on older versions the app details page.
        Activity currentActivity = AppContextHolder.getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, currentActivity.getPackageName());
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + currentActivity.getPackageName()));
            }
            CommonUtil.startActivityFromActivity(currentActivity, intent);
        } catch (Exception e) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + currentActivity.getPackageName()));
            CommonUtil.startActivityFromActivity(currentActivity, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getScreenRealWidth(Context context) {
        // getRealSize includes system decorations such as the navigation bar, so this can exceed
        // the usable window width; it needs API 17, hence the annotation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        return realSize.x;
    }

    public static String getSignatureMd5(Context context) {
        // The result stays "" only when the package lookup throws NameNotFoundException; if
        // hashing fails inside toMd5Hex, null is returned instead, so callers may see either
        // value. Only the first signature is hashed.
        String md5 = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(AppContextHolder.getAppPackageName(context), PackageManager.GET_SIGNATURES);
            md5 = toMd5Hex(packageInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return md5;
    }

    public static int pxToSp(Context context, float pxValue) {
        // Same rounding as pxToDp but divides by scaledDensity, so the user's font size setting
        // changes the result.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static boolean isPackageInstalled(String packageName) {
        // NameNotFoundException is the only signal used: any package the manager can resolve
        // counts as installed. Flag 0 requests no extra data.
        try {
            AppContextHolder.getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取渠道名
     */
    public static String getChannelName() {
        // Returns the marketPackages entry at the index of the first channelKeys entry that occurs
        // as a substring of the channel, so both arrays must stay index-aligned and array order
        // decides when several keys match. Example: a channel containing the keys at index 0 and 2
        // yields marketPackages[0]. Null or empty channel, or no match, gives null.
        String channel = AppContextHolder.getChannel();
        if (channel != null && !channel.isEmpty()) {
            for (int k = 0; k < ChannelMarkets.channelKeys.length; k++) {
                if (channel.contains(ChannelMarkets.channelKeys[k])) {
                    String marketPackage = ChannelMarkets.marketPackages[k];
                    // Packages accepted by MarketPackages.isOppoMarketPackage are replaced by what
                    // resolveMarketPackage returns before being handed back.
                    if(MarketPackages.isOppoMarketPackage(marketPackage)){
                        marketPackage = MarketPackages.resolveMarketPackage(marketPackage);
                    }
                    return marketPackage;
                }
            }
        }
        return null;
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    public static String getGameId(Context context) {
        // Reads "GameID" from shared preferences with "" as the default when nothing was stored.
        String gameId = SharedPreferencesUtil.getInstance().getString(context, "GameID", "");
        LogUtil.log("" + gameId);
        return gameId;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getScreenRealHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        return realSize.y;
    }

    public static Bitmap loadBitmap(String path, int thumbnailSize) {
        return BitmapLoader.load(path, thumbnailSize);
    }

    public static String reverseString(String str) {
        // Throws NullPointerException for null input; StringBuilder.reverse keeps surrogate pairs
        // in order, so characters outside the basic plane survive reversal.
        return new StringBuilder(str).reverse().toString();
    }

    public static int dpToPx(Context context, float dpValue) {
        // Multiplying by density and adding 0.5 before the cast rounds positive values: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String formatTimeWithPattern(long time, String pattern, TimeZone timeZone) {
        // A new formatter in the default locale is built per call, so nothing is shared between
        // threads; an invalid pattern throws IllegalArgumentException, which is caught and turned
        // into "".
        try {
            Date date = new Date(time);
            DateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setTimeZone(timeZone);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isVersionChanged(Context context) {
        // Compares the current version name with the stored "LAST_USE_VERSION"; when nothing was
        // stored the default "" differs from any non-empty version name, so a first run reports a
        // change. This method only reads the key and never updates it.
        String currentVersion = AppContextHolder.getVersionName(context);
        String lastUseVersion = SharedPreferencesUtil.getInstance().getString(context, "LAST_USE_VERSION", "");
        if (currentVersion.equals(lastUseVersion)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Process-wide caches filled on first use by getAppKey and getAppVerType.
     */
    private static String appKey;
    private static String appVerType;

    public static String getAppKey(String key, Context context) {
        // Decryption reruns whenever the cached value is empty, so an empty result is not kept and
        // is retried on every call; the key and context parameters play no part.
        if (TextUtils.isEmpty(appKey)) {
            String appKeyDefault = AppSettings.getString("BUILD_APP_KEY", "");
            appKey = CryptoUtils.decrypt(appKeyDefault, codec.KeyBuilder.build(new byte[]{}, new byte[]{}), "0000000000000000");
        }
        return appKey;
    }

    public static String getAppVerType(Context context) {
        // The null check caches even "", so unlike getAppKey an empty setting is read once and
        // then returned without rereading.
        if (appVerType == null) {
            appVerType = AppSettings.getString("APP_VER_TYPE", "");
        }
        return appVerType;
    }

    /**
     * App是否为debug模式
     */
    private static boolean debugMode = false;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    public static long getCurrentTime() {
        // Returns OnlineConfigManager's last update time rather than reading the system clock.
        return OnlineConfigManager.getInstance().getLastUpdateTime();
    }

    /**
     * 会修改传入 formater 的时区, SimpleDateFormat是线程不安全的
     */
    public static String formatTimeWithFormat(long time, SimpleDateFormat formater, TimeZone timeZone) {
        // Any exception, including one from a null formatter or time zone, is caught and yields
        // "".
        try {
            Date date = new Date(time);
            formater.setTimeZone(timeZone);
            return formater.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * App是否开启商店审核开关
     *
     * @return 0:未开启 1:开启
     */
    public static int getMarketReviewFlag(Context context) {
        // Returns 0 unless the local "OpenMarketReview" setting is true; then the online
        // "inreview" value is parsed with 1 as fallback, so a missing or unparsable value counts
        // as the switch being on.
        if (AppSettings.getBoolean("OpenMarketReview",false)) {
            return AdStringUtils.parseInt(OnlineConfigManager.getInstance().getConfig("inreview"), 1);
        }
        return 0;
    }

    /**
     * 启动应用
     *
     * @param packageName 应用包名
     */
    public static boolean launchApp(Context context, String packageName) {
        // The shared enabled flag is cleared first, on every path including failures; getEnabled
        // then reports false until something calls setEnabled(true).
        CommonUtil.setEnabled(false);
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // An uninstalled package shows the no_app toast and returns false before any intent is
            // built.
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.getInstance().showShortToast(context.getString(R.string.no_app));
            e.printStackTrace();
            return false;
        }

        try {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            // A package with no launcher activity gives an empty list, so next() throws
            // NoSuchElementException, which the catch below reports with the exception_exist toast
            // and false.
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = apps.iterator().next();

            if (ri != null) {
                String launcherPackage = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                // The component names the resolved activity's own package and class so exactly
                // that activity starts; FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch
                // it.
                ComponentName cn = new ComponentName(launcherPackage, className);

                intent.setComponent(cn);
                CommonUtil.startActivityFromContext(context, intent);
                return true;
            }
        } catch (Exception e) {
            ToastUtils.getInstance().showToastOnUiThread(context, context.getString(R.string.exception_exist), false);
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static void copyToClipboardAsync(String text) {
        // The current activity is captured on the calling thread before the task is queued; null
        // or empty text skips the worker and shows the copy_empty toast right away.
        Context activity = AppContextHolder.getCurrentActivity();
        if (text != null && text.length() != 0) {
            WorkExecutor.submit(new WorkTask("CopyMsgThread") {
                @Override
                protected void execute() {
                    // 子线程中弹出提示需要Looper
                    if (Looper.myLooper() == null) {
                        // A worker thread has no Looper by default, and showing toasts needs one.
                        Looper.prepare();
                    }
                    CommonUtil.copyToClipboard(activity, text);
                    // quitSafely before loop() lets loop() dispatch the messages already queued,
                    // such as the toast, and then return instead of blocking the worker forever.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            return;
        }
        AppContextHolder.showToast(activity, AppContextHolder.getAppContext().getResources().getString(R.string.copy_empty), false);
    }

    public static String getAppLabel(Context context) {
        // A failed lookup is logged and gives ""; the CharSequence label is cast to String on
        // return.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(AppContextHolder.getAppPackageName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d("COM-CommonUtil", "");
        }
        if (applicationInfo == null) {
            return "";
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public static String getProcessName(Context context, int pid) {
        // Scans the running processes for one with the given pid; null when the list is
        // unavailable or no entry matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : l) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }

    public static void copyToClipboard(Context context, String copyStr) {
        // Null or empty text shows the copy_empty toast and leaves the clipboard untouched.
        if (copyStr == null || copyStr.length() == 0) {
            ToastUtils.getInstance().showShortToastWithContext(context, context.getResources().getString(R.string.copy_empty));
            return;
        }
        try {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("copytxt", copyStr);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            // "copytxt" is only the clip's label, not its content; success and failure are both
            // reported through showMessage.
            AppContextHolder.showMessage(context.getResources().getString(R.string.copy_success));
        } catch (Exception e) {
            AppContextHolder.showMessage(context.getResources().getString(R.string.copy_fail));
            e.printStackTrace();
        }
    }

    public static void jumpToAppSetting() {
        LogUtil.d("COM-CommonUtil", "jumpToAppSetting");
        // Without a current activity nothing happens. Unlike openAppSettings this always targets
        // the app details page, with no fallback, and Uri.fromParts builds the package URI without
        // parsing a string.
        Activity ctx = AppContextHolder.getCurrentActivity();
        if (ctx == null) {
            return;
        }
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
        CommonUtil.startActivityFromActivity(ctx, localIntent);
    }

    // 发送邮件, 返回是否成功
    public static boolean linkToMail(Context context, String json) {
        // With JSON, builds a mailto: SENDTO intent prefilled from "address", "title" and
        // "content", each "" when absent; null or empty json instead opens the default mail app's
        // main screen. Malformed JSON throws JSONException, and a failed start, such as no app
        // handling the intent, also lands in the catch and returns false.
        LogUtil.d("COM-CommonUtil", "linkToMailMessageInfo");
        try {
            Intent it;
            if (!TextUtils.isEmpty(json)) {
                JSONObject extra = new JSONObject(json);
                String email = extra.optString("address", "");
                String subject = extra.optString("title", "");
                String body = extra.optString("content", "");
                it = new Intent(Intent.ACTION_SENDTO); // 新建一个Intent对象
                it.setData(Uri.parse("mailto:")); // 设置数据
                String[] em = {email};
                it.putExtra(Intent.EXTRA_EMAIL, em);
                it.putExtra(Intent.EXTRA_SUBJECT, subject);
                it.putExtra(Intent.EXTRA_TEXT, body);
            } else {
                it = new Intent(Intent.ACTION_MAIN);
                it.addCategory(Intent.CATEGORY_APP_EMAIL);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            CommonUtil.startActivityFromContext(context, it);
            return true;
        } catch (Exception e) {
            LogUtil.d("COM-CommonUtil", "linkToMailMessageInfo e " + e.getMessage());
            return false;
        }
    }

    public static boolean matchesPattern(String DDNUrl) {
        // Null or empty input returns false before any matching is done.
        if (DDNUrl == null || DDNUrl.isEmpty()) {
            return false;
        }
        return DDNUrl.matches("");
    }

    public static String getDeviceInfo() {
        return DeviceInfoProvider.getDeviceInfo();
    }


    public static String getAppId() {
        // Sources are tried in order, each only while the value is still empty: manifest meta-data
        // "DAU_APPID", then a config string under a built key, then a static
        // ConfigManager.getAdzConfigAppId found by reflection (hence the null invoke target).
        // Reflection failures are swallowed, leaving the earlier empty value.
        String appId = getMetaData("DAU_APPID");
        if (TextUtils.isEmpty(appId)) {
            AppContextHolder.logDebug("");
            AppContextHolder.logDebug("");
            AppContextHolder.logDebug("");
            String key = codec.KeyBuilder.build(new byte[]{}, new byte[]{});
            appId = AppContextHolder.getConfigString(key, "");
            if (TextUtils.isEmpty(appId)) {
                try {
                    Method method = ConfigManager.class.getMethod("getAdzConfigAppId", Context.class);
                    appId = (String) method.invoke(null, AppContextHolder.getAppContext());
                } catch (Exception e) {
                }
            }
        }
        return appId;
    }

    /**
     * 验签
     */
    public static boolean verifyAppKey(Context context, String appKey) {
        // Hashes the package name, lower-cases it and compares its last 32 characters with appKey;
        // for a 40-character hash that is characters 8 to 39. A hash shorter than 32 characters or
        // a null appKey throws, which the catch turns into false. Matching is case-sensitive
        // against lower case, so an upper-case key never matches.
        boolean check_flag = false;
        String realAppkey = "";
        try {
            String packageName = getPackageNameSafe(context);
            realAppkey = HashUtils.hash(packageName);
            realAppkey = realAppkey.toLowerCase();
            LogUtil.debug("realAppkey:" + realAppkey);
            if (appKey.equals(realAppkey.substring(realAppkey.length() - 32, realAppkey.length()))) {
                check_flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return check_flag;
    }

    /**
     * 获取 MetaData
     */
    public static HashMap<String, String> metaDataCache = new HashMap<>();

    public static String getMetaData(String key) {
        String value = "";
        // Every resolved key is cached, including "" for keys not found, so later calls skip the
        // package manager; a lookup that throws, such as on a null metaData bundle, caches nothing
        // and is retried next call.
        if (metaDataCache.containsKey(key)) {
            return metaDataCache.get(key);
        }
        try {
            ApplicationInfo appInfo = AppInfoUtil.getApplicationInfo(AppContextHolder.getAppContext());
            // Types are tried as String, then int, then long; Bundle.getInt and getLong return 0
            // for a missing key or another type, so only positive numbers are taken and zero or
            // negative values end as "".
            if (appInfo.metaData.getString(key) != null) {
                value = appInfo.metaData.getString(key);
            } else if (appInfo.metaData.getInt(key) > 0) {
                value = String.format(Locale.ENGLISH, "", appInfo.metaData.getInt(key));
            } else if (appInfo.metaData.getLong(key) > 0) {
                value = AdStringUtils.longToString(appInfo.metaData.getLong(key));
            }
            metaDataCache.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Each digest byte becomes two lowercase hex characters, high nibble first: 0xA7 gives 'a'
     * then '7'. The shift binds tighter than &, and masking with 0xf drops the sign extension of
     * negative bytes so indexes stay within 0 to 15. Any exception, such as an unknown algorithm,
     * returns null.
     */
    private static String toMd5Hex(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(buffer);
            byte[] encryption = digest.digest();
            final int len = encryption.length;
            int k = 0;
            char[] str = new char[len * 2];
            for (int i = 0; i < len; i++) {
                byte byte0 = encryption[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lookup table indexed by a nibble value from 0 to 15.
     */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Shared flag that starts true; launchApp sets it false and nothing in this class sets it
     * back.
     */
    private static boolean enabled = true;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        CommonUtil.enabled = enabled;
    }

    private static final String configKey =
            codec.KeyBuilder.build(new byte[]{}, new byte[]{});

    public static void startActivityFromContext(Context context, Intent intent) {
        // A fixed trace line is logged before the null check, so even a dropped null intent is
        // logged; an ActivityNotFoundException from startActivity propagates to the caller.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public static void startActivityFromActivity(Activity activity, Intent intent) {
        // Same as startActivityFromContext but starting from an activity, so the intent needs no
        // FLAG_ACTIVITY_NEW_TASK.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static Drawable loadAssetDrawable(Context context, String assetPath) {
        BitmapDrawable drawable = null;
        // try-with-resources closes the asset stream on every path. Above hdpi (240 dpi) the asset
        // is decoded as if drawn for mdpi (160) and targeted at 240 * 4 / 3 = 320 dpi, a fixed 2x
        // scale whatever the real density: on a 480 dpi screen a 100 px wide image becomes 200 px.
        // A missing asset shows the no_share_img toast with the path and returns null.
        try (InputStream assetStream = context.getAssets().open(assetPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inScaled = true;
            int density = context.getResources().getDisplayMetrics().densityDpi;
            if (density > DisplayMetrics.DENSITY_HIGH) {
                options.inTargetDensity = DisplayMetrics.DENSITY_HIGH * 4 / 3;
                options.inDensity = DisplayMetrics.DENSITY_MEDIUM;
            }

            drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(assetStream, null, options));
        } catch (IOException e) {
            e.printStackTrace();
            AppContextHolder.showToast(context, AppContextHolder.getAppContext().getString(R.string.no_share_img) + assetPath, true);
        }
        return drawable;
    }

    // 产生随机整数
    public static int randomInt(int min, int max) {
        // Both bounds are inclusive for non-negative min: Math.random() is in [0, 1), so min 3,
        // max 5 gives 3 + [0, 3) truncated to 3, 4 or 5.
        return (int) (min + Math.random() * (max - min + 1));
    }

    public static boolean loadNativeLibrary(Context context , String libName) {
        // A null context falls back to the application context; the context is only checked for
        // null and plays no part in loading.
        Context mContext;
        if (context == null) {
            mContext = AppContextHolder.getAppContext();
        } else {
            mContext = context;
        }
        if (mContext == null) {
            LogUtil.e("COM-CommonUtil", "loadArmV7Library Context\u4e3a\u7a7a");
            return false;
        } else {
            if (libName == null || libName.isEmpty()) {
                LogUtil.e("COM-CommonUtil", "loadArmV7Library libName\u4e3a\u7a7a");
                return false;
            }
            try {
                LogUtil.d("COM-CommonUtil", "" + libName);
                // System.loadLibrary takes the name without the "lib" prefix or ".so" suffix;
                // UnsatisfiedLinkError is an Error, so it is caught explicitly alongside
                // Exception.
                System.loadLibrary(libName);
            } catch (Exception | UnsatisfiedLinkError e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static String getBackupUrl(String url) {
        // Cache entries hold either a backup URL or "" meaning none, so a known URL is answered
        // without reparsing. Example: with BackupUrls {"a":"b"}, "a" returns "b"; "c" stores ""
        // and returns "c", and a later "c" hits that "" entry and returns "c". An unknown URL
        // makes the whole cache be replaced by a fresh parse of the config, and an empty
        // BackupUrls value caches nothing, so it is reread on each call.
        AppContextHolder.log("调用获取备用域名getBackupUrlStatic 入参url:" + url);
        if (backupUrlCache == null) {
            backupUrlCache = new HashMap<>();
        } else if (backupUrlCache.containsKey(url)) {
            String urlCache = backupUrlCache.get(url);
            if (!TextUtils.isEmpty(urlCache)) {
                AppContextHolder.log("调用获取备用域名getBackupUrlStatic 有成功缓存返回url:" + urlCache);
                return urlCache;
            }
            AppContextHolder.log("调用获取备用域名getBackupUrlStatic 有空缓存返回url:" + url);
            return url;
        }
        try {
            String backupUrlsJson = OnlineConfigManager.getInstance().getConfig("BackupUrls");
            AppContextHolder.log("调用获取备用域名getBackupUrlStatic BackupUrls：" + backupUrlsJson);
            if (!TextUtils.isEmpty(backupUrlsJson)) {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                backupUrlCache = GsonHolder.gson.fromJson(backupUrlsJson, type);
                if (backupUrlCache.containsKey(url) && !TextUtils.isEmpty(backupUrlCache.get(url))) {
                    String urlCache2 = backupUrlCache.get(url);
                    AppContextHolder.log("调用获取备用域名getBackupUrlStatic 解析在线参数成功返回url:" + urlCache2);
                    return urlCache2;
                } else {
                    backupUrlCache.put(url, "");
                }
            }
        } catch (Exception e) {
            AppContextHolder.log("游戏调用获取备用域名getBackupUrlStatic 获取在线参数解析报错：" + e.getMessage());
            e.printStackTrace();
        }
        AppContextHolder.log("调用获取备用域名getBackupUrlStatic 返回url:" + url);
        return url;
    }

    /**
     * Lazily created by getBackupUrl and null until its first call.
     */
    private static Map<String, String> backupUrlCache;
}
