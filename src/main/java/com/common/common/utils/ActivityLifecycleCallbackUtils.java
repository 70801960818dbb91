/*
 * Tracks whether the app is in the foreground by counting activities between onActivityStarted and
 * onActivityStopped, and keeps a newest-first list of activities that were created and not yet
 * destroyed. State changes only inside the callback object, so a caller must register
 * getLifecycleCallbacks with the Application before isBackground, getTopActivity or
 * getBackgroundDuration reflect anything. On each 0-to-1 and 1-to-0 change of the count it times
 * the background interval, notifies the session manager and state reporter, then calls each
 * non-null registered AppStateListener.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.common.common.AppStateListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityLifecycleCallbackUtils {
    /**
     * Milliseconds of the latest background interval only, replaced rather than accumulated on
     * each return; stays 0 until the app has gone to the background and come back.
     */
    private static int backgroundDuration;
    private static ActivityLifecycleCallbackUtils instance;
    // Number of started activities; 0 means the app is in the background
    private int activeCount;
    /**
     * Ordered newest-created first, because onActivityCreated inserts at index 0.
     */
    private List<Activity> activities;
    private Context appContext;
    /**
     * Zero means no background period has started yet, which makes calculateBackgroundDuration
     * skip the first launch.
     */
    private long backgroundStartTime;
    /**
     * Starts true, so isBackground reports background before any activity has started.
     */
    private boolean inBackground;
    private Set<AppStateListener> listeners;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private ActivityLifecycleCallbackUtils(Context context) {
        this.listeners = new HashSet<>();
        this.activities = new ArrayList<>();
        this.inBackground = true;
        this.activeCount = 0;
        this.backgroundStartTime = 0L;
        this.appContext = context;
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                logMessage(activity.getClass().getName() + ", onActivityStopped");
                // Decrement then test, so only the last stop counts: A starts (0 to 1), B starts
                // (1 to 2), A stops (2 to 1, still foreground), B stops (1 to 0, background).
                activeCount--;
                if (activeCount == 0) {
                    logMessage(">>>>>>>>>>>>>>>>>>>\u5207\u5230\u540e\u53f0  lifecycle");
                    inBackground = true;
                    startBackgroundTiming();
                    session.SessionManager.getInstance().onBackground();
                    stats.AppStateReporter.onEnterBackground(appContext);
                    // Listeners run after the session manager and reporter; null entries, which
                    // addListener accepts, are skipped, and the set holds each listener once.
                    if (listeners != null && !listeners.isEmpty()) {
                        for (AppStateListener listener : listeners) {
                            if (listener != null) {
                                listener.onAppEnterBackground();
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                logMessage(activity.getClass().getName() + ", onActivityStarted");
                // Tested before incrementing, so only the first start after everything stopped
                // counts as returning to the foreground; later starts only raise the count.
                if (activeCount == 0) {
                    logMessage("");
                    inBackground = false;
                    // Runs before the others are notified, so getBackgroundDuration already
                    // returns the interval just ended when they run.
                    calculateBackgroundDuration();
                    session.SessionManager.getInstance().onForeground();
                    stats.AppStateReporter.onEnterForeground();
                    if (listeners != null && !listeners.isEmpty()) {
                        for (AppStateListener listener : listeners) {
                            if (listener != null) {
                                listener.onAppEnterForeground();
                            }
                        }
                    }
                }
                activeCount++;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                logMessage(activity.getClass().getName() + ", onActivityCreated");
                recordActivityEvent(activity, "act_onCreate");
                if (activities != null) {
                    activities.add(0, activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logMessage(activity.getClass().getName() + ", onActivityDestroyed");
                if (activities != null) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                logMessage(activity.getClass().getName() + ", onActivityPaused");
                recordActivityEvent(activity, "act_onPause");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                logMessage(activity.getClass().getName() + ", onActivityResumed");
                recordActivityEvent(activity, "act_onResume");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                logMessage(activity.getClass().getName() + ", onActivitySaveInstanceState");
            }
        };
    }

    /**
     * Lazy singleton: the context from the first call is kept and later arguments are ignored.
     */
    public static ActivityLifecycleCallbackUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityLifecycleCallbackUtils(context);
        }
        return instance;
    }

    public void addListener(AppStateListener listener) {
        if (this.listeners == null) {
            this.listeners = new HashSet<>();
        }
        this.listeners.add(listener);
    }

    public int getBackgroundDuration() {
        return backgroundDuration;
    }

    private void logMessage(String str) {
        LogUtil.logDebug("COM-ActivityLifecycleCallbackUtils", str);
    }

    private void recordActivityEvent(Activity activity, String str) {
    }

    public void removeListener(AppStateListener listener) {
        if (this.listeners != null && listener != null) {
            this.listeners.remove(listener);
        }
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return this.lifecycleCallbacks;
    }

    public boolean isBackground() {
        return this.inBackground;
    }

    private void calculateBackgroundDuration() {
        // Example: stamped at 10000 ms and restarted at 13500 ms elapsed realtime gives 3500; a
        // negative gap is clamped to 0, otherwise the long is narrowed to int.
        if (this.backgroundStartTime > 0) {
            long elapsedRealtime = SystemClock.elapsedRealtime() - this.backgroundStartTime;
            logMessage("结束后台时长累计计算后台时间：" + elapsedRealtime);
            if (elapsedRealtime < 0) {
                backgroundDuration = 0;
            } else {
                backgroundDuration = (int) elapsedRealtime;
            }
        }
    }

    public Activity getTopActivity() {
        // The most recently created live activity, which need not be the resumed one; null when
        // none exist.
        if (this.activities != null && !this.activities.isEmpty()) {
            return this.activities.get(0);
        }
        return null;
    }

    /**
     * Returns the internal list itself, so edits by callers change what getTopActivity sees.
     */
    public List<Activity> getActivities() {
        return this.activities;
    }

    private void startBackgroundTiming() {
        logMessage("开始后台时长累计计算");
        // elapsedRealtime counts through deep sleep and ignores wall-clock changes, so clock edits
        // do not distort the measured interval.
        this.backgroundStartTime = SystemClock.elapsedRealtime();
    }
}
