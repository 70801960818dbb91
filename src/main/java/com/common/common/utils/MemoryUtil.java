/*
 * Formats byte counts and logs memory state. checkLowMemory reads system-wide figures from
 * ActivityManager and logs them along with this process's PSS breakdown, and returns the system
 * low-memory flag.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.math.BigDecimal;

public class MemoryUtil {

    /**
     * Divides by 1024 step by step until the value drops below the next unit. Only sizes under 1
     * KB carry a unit ("Byte"); larger sizes return a bare number rounded half-up to two decimals.
     * Example: 1536 gives 1.5 KB, returned as "1.50".
     */
    public static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaBytes = kiloByte / 1024;
        if (megaBytes < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString();
        }
        double gigaBytes = megaBytes / 1024;
        if (gigaBytes < 1) {
            return new BigDecimal(Double.toString(megaBytes)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString();
        }
        double teraBytes = gigaBytes / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaBytes)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString();
        }
        // Sizes of 1024 GB or more are returned as a terabyte figure.
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString();
    }

    /**
     * 判断是否是低内存环境
     */
    public static boolean checkLowMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        log("" + formatSize(outInfo.totalMem));
        log("" + formatSize(outInfo.availMem));
        log("系统剩余内存低于 " + formatSize(outInfo.threshold) + " 时视为低内存运行");
        log("系统是否处于低内存运行：" + outInfo.lowMemory);
        logProcessMemory(activityManager);
        return outInfo.lowMemory;
    }

    private static void logProcessMemory(ActivityManager am) {
        // The query covers only this process's pid, so at most the first entry is used.
        Debug.MemoryInfo[] processMemoryInfos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (processMemoryInfos.length > 0) {
            int totalPss = processMemoryInfos[0].getTotalPss();
            log("-PSS memoryInfo,totalPss: " + formatSizeKb(totalPss));

            int dalvikPss = processMemoryInfos[0].dalvikPss;
            int dalvikPrivateDirty = processMemoryInfos[0].dalvikPrivateDirty;
            int dalvikSharedDirty = processMemoryInfos[0].dalvikSharedDirty;
            log(" dalvikPss: " + formatSizeKb(dalvikPss));
            log(" privateDirty: " + formatSizeKb(dalvikPrivateDirty));
            log(" sharedDirty: " + formatSizeKb(dalvikSharedDirty));
            log("\n");

            int nativePss = processMemoryInfos[0].nativePss;
            int nativePrivateDirty = processMemoryInfos[0].nativePrivateDirty;
            int nativeSharedDirty = processMemoryInfos[0].nativeSharedDirty;
            log(" nativePss: " + formatSizeKb(nativePss));
            log(" privateDirty: " + formatSizeKb(nativePrivateDirty));
            log(" sharedDirty: " + formatSizeKb(nativeSharedDirty));

            int otherPss = processMemoryInfos[0].otherPss;
            int otherPrivateDirty = processMemoryInfos[0].otherPrivateDirty;
            int otherSharedDirty = processMemoryInfos[0].otherSharedDirty;
            log(" otherPss: " + formatSizeKb(otherPss));
            log(" privateDirty: " + formatSizeKb(otherPrivateDirty));
            log(" sharedDirty: " + formatSizeKb(otherSharedDirty));
        }
    }

    private static void log(String s) {
        LogUtil.log("MemoryUtil", s);
    }

    public static String formatSizeKb(double size) {
        // The Debug.MemoryInfo fields are in kilobytes; multiplying by 1024 converts them to
        // bytes. Example: 2048 gives 2 MB, returned as "2.00".
        return formatSize(size * 1024);
    }
}
