/*
 * Chooses which app-market package to target: the requested package if it is installed, otherwise
 * the heytap market if that is installed, otherwise the request unchanged. It can also tell
 * whether a package name is the oppo market.
 */
package com.common.common.utils;

import android.text.TextUtils;

import com.common.common.AppContextHolder;

public class MarketPackages {


    public static String oppoMarketPackage = "com.oppo.market";
    public static String heytapMarketPackage = "com.heytap.market";


    /**
     * 如果marketPackage有效就使用, 否则使用默认
     *
     * @param marketPackage 市场包名
     * @return 要使用的packageName
     */
    public static String resolveMarketPackage(String marketPackage) {
        String targetMarketPkg = marketPackage;
        // An empty name or a package that is not installed falls back to the heytap package, but
        // only if that package is installed.
        if (TextUtils.isEmpty(marketPackage)
                || !AppInstallUtil.getInstance().isPackageInstalled(AppContextHolder.getContext(), marketPackage)) {
            // 如果market无效, 使用默认的
            targetMarketPkg = MarketPackages.heytapMarketPackage;
            if (!AppInstallUtil.getInstance().isPackageInstalled(AppContextHolder.getContext(), heytapMarketPackage)) {
                // 如果默认的market也不可用, 那就使用原值, 相当于什么都不做
                targetMarketPkg = marketPackage;
            }
        }
        return targetMarketPkg;
    }

    public static boolean isOppoMarketPackage(String pkg) {
        // TextUtils.equals compares null values without throwing.
        if (TextUtils.equals(oppoMarketPackage, pkg)) {
            return true;
        }
        return false;
    }
}
