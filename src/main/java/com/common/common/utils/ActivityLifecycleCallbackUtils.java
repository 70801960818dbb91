package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityLifecycleCallbackUtils {
    private static int backgroundDuration;
    private static ActivityLifecycleCallbackUtils instance;
    // Number of started activities; 0 means the app is in the background
    private int activeCount;
    private List<Activity> activities;
    private Context appContext;
    private long backgroundStartTime;
    private boolean inBackground;
    private Set<com.common.common.AppStateListener> listeners;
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
                ActivityLifecycleCallbackUtils.this.logMessage(activity.getClass().getName() + ", onActivityStopped");
                ActivityLifecycleCallbackUtils.this.activeCount--;
                if (ActivityLifecycleCallbackUtils.this.activeCount == 0) {
                    ActivityLifecycleCallbackUtils.this.logMessage(">>>>>>>>>>>>>>>>>>>\u5207\u5230\u540e\u53f0  lifecycle");
                    ActivityLifecycleCallbackUtils.this.inBackground = true;
                    ActivityLifecycleCallbackUtils.this.startBackgroundTiming();
                    session.SessionManager.getInstance().onBackground();
                    stats.AppStateReporter.onEnterBackground(ActivityLifecycleCallbackUtils.instance.appContext);
                    if (ActivityLifecycleCallbackUtils.this.listeners != null && !ActivityLifecycleCallbackUtils.this.listeners.isEmpty()) {
                        for (com.common.common.AppStateListener listener : ActivityLifecycleCallbackUtils.this.listeners) {
                            if (listener != null) {
                                listener.onAppEnterBackground();
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityLifecycleCallbackUtils.this.logMessage(activity.getClass().getName() + ", onActivityStarted");
                if (ActivityLifecycleCallbackUtils.this.activeCount == 0) {
                    ActivityLifecycleCallbackUtils.this.logMessage("");
                    ActivityLifecycleCallbackUtils.this.inBackground = false;
                    ActivityLifecycleCallbackUtils.this.calculateBackgroundDuration();
                    session.SessionManager.getInstance().onForeground();
                    stats.AppStateReporter.onEnterForeground();
                    if (ActivityLifecycleCallbackUtils.this.listeners != null && !ActivityLifecycleCallbackUtils.this.listeners.isEmpty()) {
                        for (com.common.common.AppStateListener listener : ActivityLifecycleCallbackUtils.this.listeners) {
                            if (listener != null) {
                                listener.onAppEnterForeground();
                            }
                        }
                    }
                }
                ActivityLifecycleCallbackUtils.this.activeCount++;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                ActivityLifecycleCallbackUtils.this.logMessage(activity.getClass().getName() + ", onActivityCreated");
                ActivityLifecycleCallbackUtils.this.recordActivityEvent(activity, "act_onCreate");
                if (ActivityLifecycleCallbackUtils.this.activities != null) {
                    ActivityLifecycleCallbackUtils.this.activities.add(0, activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityLifecycleCallbackUtils.this.logMessage(activity.getClass().getName() + ", onActivityDestroyed");
                if (ActivityLifecycleCallbackUtils.this.activities != null) {
                    ActivityLifecycleCallbackUtils.this.activities.remove(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityLifecycleCallbackUtils.this.logMessage(activity.getClass().getName() + ", onActivityPaused");
                ActivityLifecycleCallbackUtils.this.recordActivityEvent(activity, "act_onPause");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityLifecycleCallbackUtils.this.logMessage(activity.getClass().getName() + ", onActivityResumed");
                ActivityLifecycleCallbackUtils.this.recordActivityEvent(activity, "act_onResume");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                ActivityLifecycleCallbackUtils.this.logMessage(activity.getClass().getName() + ", onActivitySaveInstanceState");
            }
        };
    }

    public static ActivityLifecycleCallbackUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityLifecycleCallbackUtils(context);
        }
        return instance;
    }

    public void addListener(com.common.common.AppStateListener listener) {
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

    public void removeListener(com.common.common.AppStateListener listener) {
        Set<com.common.common.AppStateListener> set = this.listeners;
        if (set != null && listener != null) {
            set.remove(listener);
        }
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return this.lifecycleCallbacks;
    }

    public boolean isBackground() {
        return this.inBackground;
    }

    private void calculateBackgroundDuration() {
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
        List<Activity> list = this.activities;
        if (list != null && !list.isEmpty()) {
            return this.activities.get(0);
        }
        return null;
    }

    public List<Activity> getActivities() {
        return this.activities;
    }

    private void startBackgroundTiming() {
        logMessage("开始后台时长累计计算");
        this.backgroundStartTime = SystemClock.elapsedRealtime();
    }
}
