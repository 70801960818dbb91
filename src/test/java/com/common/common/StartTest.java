/*
 * Starts the application through FreshApp and checks what UserApp sets up: the shared context, the
 * current activity, and background and foreground callbacks with time spent in the background.
 * When test-model marker files exist on external storage, it also checks that logging is on, that
 * the channel and region named by the files' suffixes are used, and that one more launch is
 * counted. Static singletons outlive Robolectric's per-test application. So the lifecycle and
 * channel singletons are reset before a start, and the files, the log flag and the channel are
 * undone afterwards.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.common.common.utils.ActivityLifecycleCallbackUtils;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.LogUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.FreshApp.class)
public class StartTest {
    /** UserApp as the manifest names it, with the lifecycle singleton that earlier tests left made anew. */
    public static class FreshApp extends UserApp {
        @Override
        public void onCreate() {
            Sdk.reset(ActivityLifecycleCallbackUtils.class, "instance");
            super.onCreate();
        }
    }

    @Test
    public void userAppHandsTheContextOnAndTracksActivities() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof UserApp);
        assertSame(app, AppContextHolder.getContext());
        // The manifest's weighted channel list can be read back through AppSettings.
        assertEquals("google:30|oppo:70", AppSettings.getString("UMENG_CHANNEL", ""));

        // setup drives the activity to resumed, which makes it the current activity in both
        // accessors.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertSame(activity, AppContextHolder.getCurrentActivity());
        assertSame(activity, AppContextHolder.getInstance().getCurrentActivity());
        assertFalse(ActivityLifecycleCallbackUtils.getInstance(app).isBackground());

        // An array lets the anonymous listener record calls, since captured locals must be
        // effectively final.
        boolean[] told = new boolean[2];
        AppStateListener listener = new AppStateListener() {
            @Override
            public void onAppEnterBackground() {
                told[0] = true;
            }

            @Override
            public void onAppEnterForeground() {
                told[1] = true;
            }
        };
        ActivityLifecycleCallbackUtils.getInstance(app).addListener(listener);
        // Stopping the only activity puts the app in the background and calls
        // onAppEnterBackground.
        controller.pause().stop();
        assertTrue(ActivityLifecycleCallbackUtils.getInstance(app).isBackground());
        assertTrue(told[0]);
        // Robolectric's clock moves only when advanced. These 3 seconds become the 3000 ms
        // background duration read after resuming.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
        controller.start().resume();
        assertTrue(told[1]);
        assertEquals(3000, ActivityLifecycleCallbackUtils.getInstance(app).getBackgroundDuration());
        // Removed before the final stop so the listener hears nothing more.
        ActivityLifecycleCallbackUtils.getInstance(app).removeListener(listener);
        controller.pause().stop().destroy();
    }

    @Test
    public void theTestModelFileTurnsOnLoggingAndTheTestChannelAndEachStartCountsALaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The count before this start; the start below must add exactly one.
        int launches = AppLaunchDayTracker.getInstance().getVersionLaunchCount();
        File model = new File(LogUtil.testModelPath);
        File channel = new File(LogUtil.testModelPath + "_oppo");
        File region = new File(LogUtil.testModelPath + "_cn");
        assertTrue(model.getParentFile().mkdirs() && model.createNewFile() && channel.createNewFile() && region.createNewFile());
        // Without this reset the earlier instance and its channel would remain, and the markers
        // would never be read.
        Sdk.reset(ChannelUtil.class, "instance");
        try {
            // Runs the start again, through FreshApp, this time with the markers present.
            app.onCreate();
            assertTrue(LogUtil.isLogEnabled());
            assertEquals("oppo", ChannelUtil.getInstance().getChannel());
            // the manifest's PublishLocal "US:us,CN:cn": the file "_cn" sets the region
            assertEquals("cn", ChannelUtil.getInstance().getLocalRegion());
            assertEquals(launches + 1, AppLaunchDayTracker.getInstance().getVersionLaunchCount());
        } finally {
            // Undoes the markers, the log flag and the channel, so later tests start without them.
            model.delete();
            channel.delete();
            region.delete();
            LogUtil.logEnabled = false;
            Sdk.reset(ChannelUtil.class, "instance");
        }
    }
}
