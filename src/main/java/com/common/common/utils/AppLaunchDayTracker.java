/*
 * Keeps per-process and stored launch statistics: how many times the current version was launched,
 * how many launches fall on each day index, the previous launch time, and counts of distinct
 * launch days. Day numbers come from getDaysSinceFirstLaunch, which reads or creates the stored
 * first-play time in seconds and caches it in milliseconds in firstLaunchTime. recordLaunch drives
 * the per-version and per-day counters, while checkLaunchDay gates updateLaunchCount and
 * updateLaunchDayCount, which keep a highest day number and count how many times it rises. Stored
 * values go through AppContextHolder, UserPreferences and SharedPreferencesUtil under keys built
 * by KeyBuilder.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.format.DateUtils;

import codec.KeyBuilder;
import dates.DateFormatHolder;
import com.common.common.AppContextHolder;
import com.common.common.AppType;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AppLaunchDayTracker {

    private static volatile AppLaunchDayTracker instance;
    /**
     * Loaded in the constructor and incremented by recordLaunch; the key includes the version
     * name, so each version counts separately.
     */
    private int versionLaunchCount = 0;
    private int dayLaunchCount = 0;

    /**
     * Set by updateLauncherDays when the stored count for today's day index was still 0.
     */
    private boolean firstLaunchToday = false;

    /**
     * Set only by getDaysSinceFirstLaunch; updateLaunchDayCount reads it, so it stays 0 until that
     * method has run.
     */
    private long firstLaunchTime;

    /**
     * Holds the value stored before recordAppLaunchTime overwrote it, i.e. the previous launch's
     * time.
     */
    private long lastLaunchTime = 0;

    private AppLaunchDayTracker() {
        String appVersion = AppContextHolder.getVersionName(AppContextHolder.getContext());
        // Reads the count without incrementing it, so the per-version count grows only when
        // recordLaunch is called.
        versionLaunchCount = AppContextHolder.getInt(KeyBuilder.build(new byte[]{},
                new byte[]{}) + appVersion, 0);
        recordAppLaunchTime();
    }

    private void updateLauncherDays(Context context) {
        // 记录天数 app 启动天数
        // 当天第一次启动
        int day = getDaysSinceFirstLaunch(context);
        String key = KeyBuilder.build(new byte[]{}, new byte[]{}) + day;
        // Counts are kept per day index, so day 3 has its own counter, separate from day 2.
        dayLaunchCount = AppContextHolder.getInt(key, 0);
        if (dayLaunchCount == 0) {
            firstLaunchToday = true;
        }
        dayLaunchCount++;
        AppContextHolder.putInt(key, dayLaunchCount);

    }


    public static AppLaunchDayTracker getInstance() {
        if (instance == null) {
            synchronized (AppLaunchDayTracker.class) {
                if (instance == null) {
                    instance = new AppLaunchDayTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Game apps report the stored count, or 1 if it is 0, without writing. Other apps first copy
     * the count from UserPreferences when the asset oldVersion.txt exists, then store 1 if the
     * count is still 0.
     */
    public static int getPlayTimes(Context context) {
        if (context != null) {
            if (AppType.C_GAME_APP.equals(AppContextHolder.getAppType())) {
                int playTimes = UserPreferences.getInstance(context).getInt("user_playTimes", 0);
                return playTimes != 0 ? playTimes : 1;
            } else {
                int count = AppContextHolder.getInt("user_playTimes", 0);
                if (count == 0 && hasAssetFile("oldVersion.txt")) {
                    count = UserPreferences.getInstance(context).getInt("user_playTimes", 0);
                    AppContextHolder.putInt("user_playTimes", count);
                }
                if (count != 0) {
                    return count;
                }
                AppContextHolder.putInt("user_playTimes", 1);
                return 1;
            }
        }
        return 0;
    }

    public static int getFirstPlayTime(Context context) {
        if (context != null) {
            if (AppType.C_GAME_APP.equals(AppContextHolder.getAppType())) {
                int firstPlayTime = UserPreferences.getInstance(context).getInt("user_firstPlayTime", 0);
                if (firstPlayTime == 0) {
                    // In game apps the current time in seconds is returned but not stored, so each
                    // call gives a new value until user_firstPlayTime is written elsewhere.
                    firstPlayTime = (int) (System.currentTimeMillis() / 1000);
                }
                return firstPlayTime;
            } else {
                long firstPlayTime = AppContextHolder.getInt("user_firstPlayTime", 0);
                if (firstPlayTime == 0 && hasAssetFile("oldVersion.txt")) {
                    firstPlayTime = UserPreferences.getInstance(context).getInt("user_firstPlayTime", 0);
                    AppContextHolder.putInt("user_firstPlayTime", (int) firstPlayTime);
                }

                if (firstPlayTime == 0) {
                    firstPlayTime = System.currentTimeMillis() / 1000;
                    AppContextHolder.putInt("user_firstPlayTime", (int) firstPlayTime);
                }
                return (int) firstPlayTime;
            }
        }
        return 0;
    }

    private static boolean hasAssetFile(String fileName) {
        AssetManager assetManager = AppContextHolder.getContext().getAssets();
        try {
            // Success is judged only by whether the asset opens; any exception, including a
            // missing file, gives false.
            InputStream data = assetManager.open(fileName);
            data.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("COM-AppLuncherDay", fileName + "");
            return false;
        }
        return true;
    }

    public int getVersionLaunchCountIfUpdated() {
        // Returns the count only when the install version differs from the current version, i.e.
        // after an upgrade; otherwise 0.
        if (!AppInstallUtil.getInstance().isInstallVersionUnchanged(AppContextHolder.getContext())) {
            return versionLaunchCount;
        }
        return 0;
    }

    // 新安装APK, 并且是第一次启动
    public boolean isNewInstallFirstLaunch() {
        // 安装版本未更新
        boolean isInstallVersion = AppInstallUtil.getInstance().isInstallVersionUnchanged(AppContextHolder.getContext());
        // 第一次启动
        boolean isFirstLaunch = AppInstallUtil.getInstance().isFirstLaunch(AppContextHolder.getContext());
        // Both calls run every time; isFirstLaunch may write the first-launch flag as a side
        // effect.
        return isInstallVersion && isFirstLaunch;

    }


    /**
     * Loaded lazily by checkLaunchDay and raised by updateLaunchCount.
     */
    private Integer highestLaunchNumber;

    private Integer launchCount;
    /**
     * Once checkLaunchDay sets this to false, it stays false for this instance, and every gated
     * method then returns its failure value.
     */
    private boolean enabled = true;

    public boolean checkLaunchDay(int launchNumber) {
        // 已停用时不再记录
        if (!enabled) {
            return false;
        }
        if (highestLaunchNumber == null) {
            // If a value is stored, it is loaded and any launchNumber passes. Example: with
            // nothing stored, a first call with 3 disables tracking, while a first call with 1
            // stores 1 and passes.
            highestLaunchNumber = SharedPreferencesUtil.getInstance().getInt(KeyBuilder.build(new byte[]{}, new byte[]{}), -1);
            if (highestLaunchNumber == -1) {
                // 首次记录时天数必须为 1, 否则停用
                if (launchNumber != 1) {
                    enabled = false;
                    return false;
                }
                highestLaunchNumber = launchNumber;
                SharedPreferencesUtil.getInstance().setInt(KeyBuilder.build(new byte[]{}, new byte[]{}), launchNumber);
            }
        }
        return true;
    }


    public boolean isFirstLaunchToday() {
        return firstLaunchToday;
    }

    public int updateLaunchCount(int launchNumber) {
        if (!checkLaunchDay(launchNumber)) {
            return 0;
        }

        // 如果没有初始化就初始化..
        if (this.launchCount == null) {
            // With nothing stored, the count starts at 1 and is persisted.
            int stored = SharedPreferencesUtil.getInstance().getInt(KeyBuilder.build(new byte[]{}, new byte[]{}), -1);
            if (stored == -1) {
                // 第一次调用此函数
                stored = 1;
                SharedPreferencesUtil.getInstance().setInt(KeyBuilder.build(new byte[]{}, new byte[]{}), 1);
            }
            this.launchCount = stored;
        }

        // launchNumber 大于记录数
        if (launchNumber > highestLaunchNumber) {
            highestLaunchNumber = launchNumber;

            // 存储新的数字
            SharedPreferencesUtil.getInstance().setInt(KeyBuilder.build(new byte[]{}, new byte[]{}), launchNumber);

            // 加一
            this.launchCount += 1;

            // 存储计数
            SharedPreferencesUtil.getInstance().setInt(KeyBuilder.build(new byte[]{}, new byte[]{}), this.launchCount);

        }

        return launchCount;


    }

    // 记录 app 版本启动次数
    public int getVersionLaunchCount() {
        return versionLaunchCount;
    }

    public void recordAppLaunchTime() {
        // 每次启动的时候, 记录当前时间
        // 如果当前时间 > 存储的时间 更新存储的时间
        String lastLaunchTimeKey = KeyBuilder.build(new byte[]{}, new byte[]{});
        this.lastLaunchTime = SharedPreferencesUtil.getInstance().getLong(lastLaunchTimeKey, 0);
        long currentTime = System.currentTimeMillis();

        // The stored time only moves forward, so if the clock is set back the later stored value
        // is kept.
        if (currentTime > lastLaunchTime) {
            SharedPreferencesUtil.getInstance().setLong(lastLaunchTimeKey, currentTime);
        }

        LogUtil.log("COM-AppLuncherDay", "appLastLaunchTime.>" + lastLaunchTime + "<..curTime..>" + currentTime);
    }


    /**
     * 记录从app第几天启动的, 在合适的地方调用一次即可
     * <p>
     * 需要主动调用
     *
     * @return 返回具体的天数, 整数
     */
    public int getDaysSinceFirstLaunch(Context context) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context == null) {
            return 0;
        }

        long ftime = 0L;
        if (AppType.C_GAME_APP.equals(AppContextHolder.getAppType())) {
            // Stored first-play times are in seconds; multiplying by 1000 gives milliseconds.
            ftime = 1000 * (long) UserPreferences.getInstance(context).getInt("user_firstPlayTime", 0);
        } else {
            ftime = AppContextHolder.getInt("user_firstPlayTime", 0);
            // Non-game apps migrate the value from UserPreferences when oldVersion.txt is shipped,
            // and otherwise store the current time, so ftime is non-zero afterwards.
            if (ftime == 0 && hasAssetFile("oldVersion.txt")) {
                ftime = UserPreferences.getInstance(context).getInt("user_firstPlayTime", 0);
                AppContextHolder.putInt("user_firstPlayTime", (int) ftime);
            }
            if (ftime == 0) {
                ftime = System.currentTimeMillis() / 1000;
                AppContextHolder.putInt("user_firstPlayTime", (int) ftime);
            }
            ftime = 1000 * ftime;
        }
        firstLaunchTime = ftime;


        // Reached only in game apps with no stored first-play time; this is treated as day 1.
        if (firstLaunchTime == 0) {
            // 没有记录第一次启动的时间
            if (LogUtil.logEnabled) {
                long currentTime = System.currentTimeMillis();
                // The time zone here only affects the logged strings, not the returned day number.
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                // 使用中国时区获取当前时间
                // 将当前时间从毫秒数转换为可读的日期时间字符串
                String currentDateTime = CommonUtil.formatTimeWithFormat(currentTime, DateFormatHolder.getFormat(), timeZone);
                AppContextHolder.log("COM-AppLuncherDay", String.format(Locale.ENGLISH, "首次运行，记录时间:%s", currentDateTime));
            }
            return 1;
        } else if (firstLaunchTime > 0) {
            long currentTime = System.currentTimeMillis();
            if (LogUtil.logEnabled) {
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat sdf = DateFormatHolder.getFormat();
                // 将从毫秒数转换为可读的日期时间字符串
                String ftimeDataTime = CommonUtil.formatTimeWithFormat(firstLaunchTime, sdf, timeZone);
                String currentDateTime = CommonUtil.formatTimeWithFormat(currentTime, sdf, timeZone);
                AppContextHolder.log("COM-AppLuncherDay",
                        String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", ftimeDataTime, currentDateTime));
            }
            // The day number is CommonUtil.compareVersion of the first and current times, plus
            // one.
            return CommonUtil.compareVersion(firstLaunchTime, currentTime) + 1;
        } else {
            return 0;
        }
    }


    /**
     * 计算启动过的天数
     */
    public int getLaunchDayCount(Context context) {
        int day = getDaysSinceFirstLaunch(context);
        // Checked here so a rejected day gives -1; updateLaunchCount repeats the check, and it
        // passes because tracking is still enabled.
        if (!checkLaunchDay(day)) {
            return -1;
        }
        return updateLaunchCount(day);
    }


    public long getLastLaunchTime() {
        return lastLaunchTime;
    }


    public int updateLaunchDayCount(int launchNumber) {
        if (!checkLaunchDay(launchNumber)) {
            return 0;
        }

        //算启动过的天数
        int wantLaunchDay = 0;
        if (firstLaunchTime != 0) {
            // Whole elapsed days plus one. Example: a first launch 50 hours ago gives 50/24 = 2,
            // so day 3. A clock behind the first launch gives 0 or less, which falls back to 1
            // below.
            wantLaunchDay = (int) ((System.currentTimeMillis() - firstLaunchTime) / DateUtils.DAY_IN_MILLIS) + 1;
        }
        if (wantLaunchDay <= 0) {
            //没找到有效的结果
            wantLaunchDay = 1;
        }

        // 如果没有初始化就初始化..
        if (this.lastLaunchDay == null) {
            int stored = SharedPreferencesUtil.getInstance().getInt(KeyBuilder.build(new byte[]{}, new byte[]{}), -1);
            if (stored == -1) {
                // 第一次调用此函数
                stored = wantLaunchDay;
                SharedPreferencesUtil.getInstance().setInt(KeyBuilder.build(new byte[]{}, new byte[]{}), wantLaunchDay);
            }
            this.lastLaunchDay = stored;
        }
        // 如果没有初始化就初始化..
        if (this.totalLaunchDays == null) {
            int stored = SharedPreferencesUtil.getInstance().getInt(KeyBuilder.build(new byte[]{}, new byte[]{}), -1);
            if (stored == -1) {
                // 这里不影响, 因为是总天数
                stored = 1;
                SharedPreferencesUtil.getInstance().setInt(KeyBuilder.build(new byte[]{}, new byte[]{}), 1);
            }
            this.totalLaunchDays = stored;
        }


        // The total rises once for each increase in the day number. Example: with last day 3 and
        // total 2, day 5 sets last to 5 and total to 3.
        if (wantLaunchDay > lastLaunchDay) {
            lastLaunchDay = wantLaunchDay;
            // 存储新的数字
            SharedPreferencesUtil.getInstance().setInt(KeyBuilder.build(new byte[]{}, new byte[]{}), wantLaunchDay);
            // 加一
            this.totalLaunchDays += 1;
            // 存储总天数
            SharedPreferencesUtil.getInstance().setInt(KeyBuilder.build(new byte[]{}, new byte[]{}), this.totalLaunchDays);

        }

        return totalLaunchDays;


    }


    private Integer lastLaunchDay;

    private Integer totalLaunchDays;


    public void recordLaunch(Context context) {
        String appVersion = AppContextHolder.getVersionName(context);
        String key = KeyBuilder.build(new byte[]{}, new byte[]{}) + appVersion;
        // The count is read fresh from storage before incrementing, so it stays correct even if
        // the constructor's value is stale.
        versionLaunchCount = AppContextHolder.getInt(key, 0);
        versionLaunchCount++;
        AppContextHolder.putInt(key, versionLaunchCount);

        updateLauncherDays(context);

        if (LogUtil.logEnabled) {
            AppContextHolder.log("COM-AppLuncherDay", appVersion + "" + versionLaunchCount + "" + dayLaunchCount + "");
        }
    }
}
