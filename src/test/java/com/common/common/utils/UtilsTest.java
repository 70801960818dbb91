/*
 * Exercises the common utilities under Robolectric: logging switched by a marker file, toasts, ids
 * and meta-data, launch and install tracking, market package mapping, memory and brightness, unit
 * conversion, clipboard, native loading and online-param helpers. Shared state such as singletons,
 * caches and meta-data is reset or set inside each test. Work posted to the main looper is run
 * with ShadowLooper before its effect is checked. Async clipboard copies run on WorkExecutor's
 * pool, whose completed task count is polled to know when each copy has finished.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.common.common.AppContextHolder;
import com.common.common.workmanager.WorkExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import remotecfg.ConfigServer;
import testsupport.OnlineParams;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UtilsTest.ProcessMemoryShadow.class)
public class UtilsTest {
    /**
     * Holds the served params file for a test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Robolectric gives no per-process memory figures; a device gives one entry per pid. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            return new Debug.MemoryInfo[]{new Debug.MemoryInfo()};
        }
    }

    @Test
    public void testModelFileSwitchesLoggingOn() throws Exception {
        LogUtil.initTestModel(Sdk.app());
        // No marker file exists yet, so logging is off and the next call is dropped.
        assertFalse(LogUtil.isLogEnabled());
        LogUtil.log("T", "hidden");
        File file = new File(LogUtil.testModelPath);
        // The marker path lies under external storage, which Robolectric maps to a writable
        // folder.
        assertTrue(file.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        LogUtil.initTestModel(Sdk.app());
        assertTrue(LogUtil.isLogEnabled());
        LogUtil.logTagged("T", "shown");
        // Re-reading with the file present keeps logging on; the read after deleting the file
        // comes next.
        LogUtil.initTestModel(Sdk.app());
        file.delete();
        LogUtil.initTestModel(Sdk.app());
        // Only one entry for this tag: hidden was dropped while logging was off, and logTagged
        // wrote shown at debug level.
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        assertEquals("shown", ShadowLog.getLogsForTag("T").get(0).msg);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("T").get(0).type);
    }

    @Test
    public void toastsShowWhereTheirCodeSays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The toast is posted to the main looper, so it appears only after the looper is idled.
        ToastUtils.getInstance().showToastOnUiThread(activity, "on ui", true);
        ShadowLooper.idleMainLooper();
        assertEquals("on ui", ShadowToast.getTextOfLatestToast());
        ToastUtils.getInstance().showToastOnUiThread(Sdk.app(), "not an activity", false);
        ToastUtils.getInstance().showLongToast("long");
        ShadowLooper.idleMainLooper();
        // Counting the first, only two of the three toasts requested so far are shown.
        assertEquals(2, ShadowToast.shownToastCount());
        // showShortToast shows at once, so its text is the latest without idling.
        ToastUtils.getInstance().showShortToast("global");
        assertEquals("global", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idsAndSettingsReadBack() {
        Context context = Sdk.app();
        UnionIdUtils.setDeviceId(context, "dev-1");
        assertEquals("dev-1", UnionIdUtils.getDeviceId(context));
        // AppContextHolder reads back the same stored device id.
        assertEquals("dev-1", AppContextHolder.getDeviceId(false));
        UnionIdUtils.setUnionId(context, "union-1");
        assertEquals("union-1", UnionIdUtils.getUnionId(context));
        SharedPreferencesUtil.getInstance().setString(context, "APPSFLY_ID", "af-1");
        assertEquals("af-1", UnionIdUtils.getAppsflyId(context));
        // The company name meta-data is stored encrypted, and getCompanyName returns the plain
        // text.
        Sdk.putMeta("COMPANY_NAME", CryptoUtils.encrypt("Acme Games", ""));
        Sdk.putMeta("UMENG_APPKEY", "umeng-key");
        assertEquals("Acme Games", UnionIdUtils.getCompanyName());
        assertEquals("umeng-key", UnionIdUtils.getUmengAppKey(context));
    }

    @Test
    public void launchDaysAndCounts() {
        // Resets the tracker so it is rebuilt from this test's storage.
        Sdk.reset(AppLaunchDayTracker.class, "instance");
        Context context = Sdk.app();
        AppLaunchDayTracker tracker = AppLaunchDayTracker.getInstance();
        // The first launch day counts as day 1.
        assertEquals(1, tracker.getDaysSinceFirstLaunch(context));
        assertEquals(1, tracker.getVersionLaunchCount()); // the start counted one
        // A second launch on the same day raises the version count to 2 but leaves the launch-day
        // count at 1.
        tracker.recordLaunch(context);
        assertFalse(tracker.isFirstLaunchToday());
        assertEquals(2, tracker.getVersionLaunchCount());
        assertEquals(1, tracker.getLaunchDayCount(context));

        // Seconds since the epoch, three days and one minute back. The extra minute keeps the time
        // past three whole days, and counting the first day as 1 gives 4.
        int threeDaysAgo = (int) (System.currentTimeMillis() / 1000 - 3 * 24 * 3600 - 60);
        AppContextHolder.putInt("user_firstPlayTime", threeDaysAgo);
        assertEquals(4, tracker.getDaysSinceFirstLaunch(context));
    }

    @Test
    public void installStateAndMarketMapping() {
        // Drops both cached values so the first reads come from storage.
        Sdk.reset(AppInstallUtil.class, "cachedFirstLaunchFlag", "cachedFirstLaunchTime");
        Context context = Sdk.app();
        AppInstallUtil install = AppInstallUtil.getInstance();
        assertTrue(install.isFirstLaunch(context));
        assertTrue(install.getFirstLaunchTime(context) > 0);
        // Dropping only the cached flag forces a re-read, which finds false: the first read
        // already recorded the launch.
        Sdk.reset(AppInstallUtil.class, "cachedFirstLaunchFlag");
        assertFalse(install.isFirstLaunch(context));
        assertEquals("1.0", install.getInstallVersion(context));
        // The stored install version matches the running 1.0 until it is overwritten with 0.9.
        assertTrue(install.isInstallVersionUnchanged(context));
        AppContextHolder.putString("user_installVersion", "0.9");
        assertFalse(install.isInstallVersionUnchanged(context));

        // Not installed until the shadow package manager lists it.
        assertFalse(install.isPackageInstalled(context, MarketPackages.heytapMarketPackage));
        PackageInfo heytap = new PackageInfo();
        heytap.packageName = MarketPackages.heytapMarketPackage;
        shadowOf(context.getPackageManager()).installPackage(heytap);
        // With that package installed, the other market package resolves to it.
        assertEquals(MarketPackages.heytapMarketPackage, MarketPackages.resolveMarketPackage(MarketPackages.oppoMarketPackage));

        // CommonUtil maps an oppo channel's market to the installed one
        Sdk.putMeta("UMENG_CHANNEL", "oppo");
        // Rebuilds the channel singleton on the new meta-data so getChannelName maps this
        // channel's market to the installed package.
        Sdk.reset(com.common.common.utils.ChannelUtil.class, "instance");
        ChannelUtil.getInstance().init(context);
        assertEquals(MarketPackages.heytapMarketPackage, CommonUtil.getChannelName());
    }

    @Test
    public void memoryAndBrightness() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.lowMemory = true;
        ShadowActivityManager am = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        am.setMemoryInfo(info);
        assertTrue(MemoryUtil.checkLowMemory(activity));
        // formatSize keeps one decimal and appends the unit, so 512 gives 512.0Byte.
        assertEquals("512.0Byte", MemoryUtil.formatSize(512));

        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // The system value 0 to 255 is read as a percentage: 51 × 100 / 255 = 20.
        assertEquals(20, BrightnessUtil.getBrightness(activity));
        // Values out of range are held to 1 to 100: 150 reads back as 100 and 0 as 1.
        BrightnessUtil.setBrightness(activity, 150);
        assertEquals(100, BrightnessUtil.getBrightness(activity));
        BrightnessUtil.setBrightness(activity, 0);
        assertEquals(1, BrightnessUtil.getBrightness(activity));
    }

    @Test
    public void commonHelpers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getResources().getDisplayMetrics().density = 2f;
        // At density 2, 48 dp is 96 px and 48 px is 24 dp.
        assertEquals(96, CommonUtil.dpToPx(activity, 48));
        assertEquals(24, CommonUtil.pxToDp(activity, 48));
        for (int i = 0; i < 50; i++) {
            // Both bounds are inclusive; fifty draws must all fall within 3 to 5.
            int r = CommonUtil.randomInt(3, 5);
            assertTrue(r >= 3 && r <= 5);
        }
        // Cleared so DAU_APPID is read from the new meta-data rather than from an earlier cached
        // value.
        CommonUtil.metaDataCache.clear();
        Sdk.putMeta("DAU_APPID", "app-42");
        assertEquals("app-42", CommonUtil.getAppId());

        CommonUtil.copyToClipboard(activity, "invite code");
        // The copy's clipboard write and toast are run by idling the main looper.
        ShadowLooper.idleMainLooper();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Empty text shows a different toast.
        CommonUtil.copyToClipboard(activity, "");
        assertEquals("复制内容为空", ShadowToast.getTextOfLatestToast());

        // An uninstalled package returns false and shows a toast.
        assertFalse(CommonUtil.launchApp(activity, "com.not.installed"));
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiesInTurnEachEndTheirTask() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // WorkExecutor's private static pool, read so the test can count finished tasks.
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(WorkExecutor.class, "executor");
        long done = pool.getCompletedTaskCount();
        for (String text : new String[]{"first", "second"}) {
            CommonUtil.copyToClipboardAsync(text);
            done++;
            // Waits up to 200 × 10 ms, or 2 s, for this copy's task before starting the next, so
            // the copies finish in order.
            for (int i = 0; i < 200 && pool.getCompletedTaskCount() < done; i++) {
                Thread.sleep(10);
            }
            assertEquals(done, pool.getCompletedTaskCount());
        }
        ClipboardManager cm = (ClipboardManager) Sdk.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The second copy finished last, so it holds the clipboard.
        assertEquals("second", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aMissingNativeLibraryIsNotLoaded() {
        // A library that cannot be found gives false.
        assertFalse(CommonUtil.loadNativeLibrary(Sdk.app(), "no_such_lib"));
    }

    @Test
    public void backupUrlAndReviewFlagFromOnlineParams() throws Exception {
        File params = tmp.newFile("params.json");
        // BackupUrls is a JSON object carried inside a string, and inreview is set to 1.
        ConfigServer server = OnlineParams.serveAndLoad(params, "{'params': {'inreview': '1',"
                + " 'BackupUrls': '{\\'https://a.example\\': \\'https://b.example\\'}'}}");
        try {
            assertEquals("https://b.example", CommonUtil.getBackupUrl("https://a.example"));
            // A URL with no entry is returned unchanged.
            assertEquals("https://c.example", CommonUtil.getBackupUrl("https://c.example"));
            // inreview alone gives 0; only with OpenMarketReview set to true does the flag become
            // 1.
            assertEquals(0, CommonUtil.getMarketReviewFlag(Sdk.app()));
            Sdk.putMeta("OpenMarketReview", "true");
            assertEquals(1, CommonUtil.getMarketReviewFlag(Sdk.app()));
        } finally {
            server.stop();
        }
    }
}
