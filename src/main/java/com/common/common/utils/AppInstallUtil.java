/*
 * Answers install questions about the device and this app: whether the Weibo SDK service or a
 * given package is present, whether this process is the first launch, which version was first
 * installed, and install or update times. First-launch state is read from SharedPreferencesUtil
 * once per process and kept in static fields, so later calls give the same answer even after the
 * stored flag is cleared.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.common.common.AppContextHolder;
import com.common.common.AppType;

import java.io.File;
import java.util.List;

public class AppInstallUtil {

    private static final String[] WEIBO_PACKAGES = {
            "com.sina.weibo", "com.sina.weibog3"
    };

    /**
     * Created lazily on the first getInstance call; all state is static, so any instance behaves
     * the same.
     */
    private static AppInstallUtil instance;


    /**
     * Null until isFirstLaunch first runs, then fixed for the rest of the process.
     */
    private static Boolean cachedFirstLaunchFlag;
    /**
     * Null until getFirstLaunchTime first runs; then holds the stored first-launch time, or the
     * package install time if none was stored.
     */
    private static Long cachedFirstLaunchTime;

    private AppInstallUtil() {
    }

    public static AppInstallUtil getInstance() {
        if (instance == null) {
            instance = new AppInstallUtil();
        }
        return instance;
    }


    public boolean hasWeiboSdk(Context context) {
        if (context == null) {
            return false;
        }
        for (String pkgName : WEIBO_PACKAGES) {
            // Each candidate package is asked for a service answering the SDK identity action; a
            // match in either package is enough.
            Intent intent = new Intent("com.sina.weibo.action.sdkidentity");
            intent.setPackage(pkgName);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                return true;
            }
        }
        return false;
    }


    public boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            // 应用已安装
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 应用未安装
            return false;
        }
    }


    /**
     * 判断是否为第一次启动
     * 如果是第一次启动则返回true，否则返回false
     */
    public boolean isFirstLaunch(Context context) {
        // On the first call in a process the stored flag (default true) is read; if it is true, it
        // is set to false at once and the current time is saved, so the next process reads false.
        // The cached true still answers every later call in this process.
        if (cachedFirstLaunchFlag == null) {
            cachedFirstLaunchFlag = SharedPreferencesUtil.getInstance().getBooleanWithTag("AppLaunchPref", "FirstLaunch", true);
            if (cachedFirstLaunchFlag) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("AppLaunchPref", "FirstLaunch", false);
                SharedPreferencesUtil.getInstance().setLongWithTag("AppLaunchPref", "FirstLaunchTime", System.currentTimeMillis());
            }
        }
        return cachedFirstLaunchFlag;
    }

    // 返回 App 安装版本
    public String getInstallVersion(Context context) {
        if (context != null) {
            // Game apps only read the install version, giving the current version while
            // user_firstPlayTime is 0; other app types store the current version on the first call
            // and return it afterwards.
            if (AppType.C_GAME_APP.equals(AppContextHolder.getAppType())) {
                if (UserPreferences.getInstance(context).getInt("user_firstPlayTime", 0) == 0) {
                    return AppContextHolder.getVersionName(context);
                }
                return UserPreferences.getInstance(context).getString("user_installVersion", "");
            } else {
                String nowVersion = AppContextHolder.getVersionName(context);
                String installVersion = AppContextHolder.getString("user_installVersion", "");
                if (TextUtils.isEmpty(installVersion)) {
                    AppContextHolder.putString("user_installVersion", nowVersion);
                    return nowVersion;
                }
                return installVersion;
            }
        }
        return "";
    }

    // App 安装版本是否未升级
    public boolean isInstallVersionUnchanged(Context context) {
        String installVersion = null;
        String curVersion = null;
        if (context != null) {
            installVersion = getInstallVersion(context);
            curVersion = AppContextHolder.getVersionName(context);
        }
        // A fresh install gives true; after an upgrade from 1.0 to 1.1 the stored 1.0 no longer
        // matches, giving false.
        if (installVersion != null && installVersion.length() > 0 && installVersion.equals(curVersion)) {
            return true;
        }
        return false;
    }

    public long getFirstLaunchTime(Context context) {
        if (cachedFirstLaunchTime == null) {
            // Called first so that FirstLaunchTime is written before it is read on a first launch.
            isFirstLaunch(context);
            cachedFirstLaunchTime = SharedPreferencesUtil.getInstance().getLongWithTag("AppLaunchPref", "FirstLaunchTime", 0L);
            if (cachedFirstLaunchTime == 0) {
                //尝试读取apk安装的时间
                cachedFirstLaunchTime = getFirstInstallTime(context);
            }
        }
        return cachedFirstLaunchTime;
    }

    public long getFirstInstallTime(Context context) {
        try {
            // Any exception from the lookup gives 0 rather than propagating.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getFileVersion(Context context, File versionFile) {
        return 0;
    }
    
    public long getLastUpdateTime(Context context) {
    	try {
			// Same lookup as getFirstInstallTime, returning the last update time instead.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.lastUpdateTime;
		}
    	catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
    }

}
