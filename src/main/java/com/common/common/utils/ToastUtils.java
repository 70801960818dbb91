/*
 * Shows Android Toast messages through a lazily created, stateless singleton. Every variant ends
 * in Toast.makeText with either the caller's context or the global one from AppContextHolder, and
 * does nothing when that context is null; showToastOnUiThread also requires an Activity that is
 * not finishing and hands the work to its UI thread.
 */
package com.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.common.common.AppContextHolder;

/**
 * Toast 工具类
 */
public class ToastUtils {

    private static ToastUtils instance;

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    /**
     * 使用全局上下文显示长时间Toast
     */
    public void showLongToast(String message) {
        // Uses the application-wide context so no caller context is needed; nothing shows while
        // AppContextHolder returns null.
        showToast(AppContextHolder.getContext(), message, true);
    }

    /**
     * 显示Toast的核心方法
     *
     * @param context  上下文（为null时不显示）
     * @param message  Toast显示内容
     * @param isLength 是否为长时间显示
     */
    public void showToast(Context context, String message, boolean isLength) {
        if (context == null) {
            return;
        }

        // 显示Toast时长
        int duration = isLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(context, message, duration).show();
    }

    /**
     * 使用全局上下文显示短时间Toast
     */
    public void showShortToast(String message) {
        showToast(AppContextHolder.getContext(), message, false);
    }

    /**
     * 在Activity的UI线程上显示Toast
     */
    public void showToastOnUiThread(final Context context, final String message, final boolean isLength) {
        // 若Context不是未结束的Activity，只记录日志，不显示Toast
        if (context == null || !(context instanceof Activity) || ((Activity)context).isFinishing()) {
            // Rejected calls are only logged, with an empty message, and only when the LogUtil
            // gate is open.
            LogUtil.logDebug("COM-ToastUtils", "");
            return;
        }

        Activity activity = (Activity) context;
        // runOnUiThread runs the action immediately when already on the UI thread and otherwise
        // posts it to that thread's queue.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(context, message, isLength);
            }
        });
    }

    /**
     * 以自定义时长显示Toast
     *
     * @param context  应用上下文
     * @param message  显示内容
     * @param duration 时长
     */
    public void showToastWithDuration(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        // duration goes straight to makeText, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(context, message, duration).show();
    }

    /**
     * 显示长时间Toast（带context方法）
     *
     * @param context 应用上下文
     * @param message 显示内容
     */
    public void showLongToastWithContext(Context context, String message) {
        showToast(context, message, true);
    }

    /**
     * 显示短时间Toast（带context方法）
     *
     * @param context 应用上下文
     * @param message 显示内容
     */
    public void showShortToastWithContext(Context context, String message) {
        showToast(context, message, false);
    }
}
