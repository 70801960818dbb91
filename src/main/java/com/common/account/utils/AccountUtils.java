/*
 * Gathers the account part's small services: a tagged debug log, a single background thread that
 * runs account jobs in order, a way onto the UI thread, and thin calls through to
 * AppContextHolder. getInstance and getUiHelper return the same object.
 */
package com.common.account.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.common.AppContextHolder;
import com.common.common.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The account part's helpers: its log, its background and UI threads, the current activity and its messages to the user. */
public class AccountUtils {
    private static final String TAG = "COM-Account";
    private static final AccountUtils instance = new AccountUtils();
    /**
     * One thread means one account job at a time, in the order submitted, so a slow server call
     * holds up every job queued after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AccountUtils getInstance() {
        return instance;
    }

    /** Called once the game's first scene has loaded. */
    public void init() {
        log("account utils ready");
    }

    public static void log(String msg) {
        LogUtil.d(TAG, msg);
    }

    /** Runs the work on the account part's background thread, one job after the other. */
    public static void runAsync(Runnable work) {
        executor.execute(work);
    }

    /** Runs the work on the UI thread: at once when called there, else posted to it. */
    public static void runOnUi(Runnable work) {
        // Compares loopers, so work started on the main thread runs before runOnUi returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            // Each call makes a new Handler; posted work runs later, in the order it was posted.
            new Handler(Looper.getMainLooper()).post(work);
        }
    }

    /** The game's activity on top, where the login screens show; null when there is none. */
    public static Activity getCurrentActivity() {
        return AppContextHolder.getCurrentActivity();
    }

    public static AccountUtils getUiHelper() {
        return instance;
    }

    public void showMessage(String message) {
        AppContextHolder.showMessage(message);
    }

    /** The app's string resource of that name, or the name itself. */
    public String getMessage(String name) {
        Context context = AppContextHolder.getContext();
        // getIdentifier returns 0 when no string has that name, so getMessage("no_such_name")
        // returns "no_such_name".
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
