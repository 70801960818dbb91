/*
 * Serves a parameters file over HTTP for a test and makes the SDK load it through a freshly made
 * OnlineConfigManager, then runs what that manager's scheduler thread has due.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.OnlineConfigManager;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import remotecfg.ConfigServer;

/** Online parameters for a test: served by the config server stand-in and loaded as the SDK loads them. */
public final class OnlineParams {
    private OnlineParams() {
    }

    /** Starts the stand-in on the parameters file (json, ' for "), points the SDK at it and loads. */
    public static ConfigServer serveAndLoad(File file, String json) throws Exception {
        // Every ' becomes ", so test JSON needs no escapes, but no value can contain an
        // apostrophe.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        ConfigServer server = ConfigServer.start(file, 0);
        Sdk.putMeta("REMOTECFG_URL", server.getUrl());
        // The URL is in place before the manager is made anew and reloaded, and old listeners are
        // dropped first.
        Sdk.reset(OnlineConfigManager.class, "instance");
        OnlineConfigManager.getInstance().clearListeners();
        OnlineConfigManager.getInstance().reloadConfig();
        idleScheduler();
        return server;
    }

    /** Lets the scheduler thread of the current config manager run what is due. */
    public static void idleScheduler() {
        Looper newest = null;
        // Each reset can leave an older scheduler thread alive. The highest thread id is the most
        // recently started thread, the current manager's.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("OCTaskScheduler".equals(looper.getThread().getName())
                    && (newest == null || looper.getThread().getId() > newest.getThread().getId())) {
                newest = looper;
            }
        }
        shadowOf(newest).idle();
    }
}
