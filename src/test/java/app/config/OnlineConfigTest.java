/*
 * Runs OnlineConfigManager against a config server that answers from a JSON file in a temporary
 * folder, started on a free port and named by the REMOTECFG_URL meta-data. Tests rewrite the file
 * to change the next answer, reload through the manager, and move the Robolectric clock and the
 * loader's scheduler together to reach timed refreshes and retries. They check the stored and
 * decrypted values, the requests and ab callbacks the server records, and the load states GameHost
 * receives under key "83". Resetting the manager singleton stands for a restart, showing what a
 * fresh manager restores.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import analytics.AnalyticsService;
import app.callback.GameCallbackHelper;
import app.statfilter.EventFilterManager;

import com.common.common.AppVersionUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.SharedPreferencesUtil;

import game.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import remotecfg.ConfigServer;
import testsupport.OnlineParams;
import testsupport.Sdk;

/** The online parameters, from OnlineConfigManager through the loader to the config server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File params;
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        params = tmp.newFile("params.json");
        serve("{'params': {'welcome': 'hello', 'button_color': 'red'}, 'ab': {'button_color': 'groupB'}}");
        // Port 0 lets the server take any free port; its URL goes into the meta-data before the
        // singleton is reset, so the new manager reads it.
        server = ConfigServer.start(params, 0);
        Sdk.putMeta("REMOTECFG_URL", server.getUrl());
        Sdk.reset(OnlineConfigManager.class, "instance");
        GameHost.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        // CommonUtil caches meta-data reads; clearing the cache makes the next test read its own
        // values.
        CommonUtil.metaDataCache.clear();
        GameCallbackHelper.getInstance().releasePlatform();
    }

    private void serve(String json) throws Exception {
        // Single quotes let the tests write JSON inside Java strings; each one becomes a double
        // quote before the file is written.
        Files.write(params.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    private static OnlineConfigManager manager() {
        return OnlineConfigManager.getInstance();
    }

    private static void advance(Duration duration) {
        // The clock is moved first, so work the loader scheduled for that time is due when the
        // scheduler is idled.
        ShadowSystemClock.advanceBy(duration);
        OnlineParams.idleScheduler();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<Object> loadStates() {
        List<Object> codes = new ArrayList<>();
        for (GameHost.Received received : GameHost.getReceived()) {
            if ("83".equals(received.key)) {
                codes.add(received.param.get("code"));
            }
        }
        return codes;
    }

    private static void load() {
        // Load states reach the game only after clearListeners has run, as the failure test shows
        // with its held 0, so it comes first; a success listener added before load still fires, as
        // the first test counts.
        manager().clearListeners();
        manager().reloadConfig();
        OnlineParams.idleScheduler();
    }

    @Test
    public void reloadFetchesSavesAndTellsListenersAndGame() {
        int[] told = new int[1];
        manager().addConfigSuccessListener(() -> told[0]++);
        load();

        // The first request carries the package name and asks for client callbacks.
        Map<String, Object> posted = server.getRequests().get(0);
        assertEquals("com.common.common", posted.get("_pkg"));
        assertEquals(true, posted.get("client_callback"));
        assertEquals("hello", manager().getConfig("welcome"));
        assertEquals("red", manager().getAllConfigs().get("button_color"));
        String saved = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", "onlineJson2", "");
        // The saved copy has an ENC: prefix and does not hold the plain values.
        assertTrue(saved.startsWith("ENC:"));
        assertFalse(saved.contains("hello"));
        assertEquals(1, told[0]);
        assertEquals(List.of(1), loadStates());
    }

    @Test
    public void sameHashKeepsTheParametersAndAppliesTheNewAbMap() throws Exception {
        load();
        serve("{'params': {'welcome': 'hello', 'button_color': 'red'}, 'ab': {'button_color': 'groupC'}}");
        // Half an hour later the loader asks again and sends the current config source as
        // cache_code. The unchanged parameters give load state 2 instead of 1 and keep their
        // values, and the new ab value is still posted back.
        advance(Duration.ofMinutes(30));

        assertEquals(manager().getConfigSource(), server.getRequests().get(1).get("cache_code"));
        assertEquals(List.of(1, 2), loadStates());
        assertEquals("red", manager().getConfig("button_color"));
        await(() -> server.getCallbacks().contains("groupC"));
    }

    @Test
    public void ossFilesAreDownloadedDecryptedAndKeptOverARestart() throws Exception {
        // The nds_event_filter content is written [\\'ad_click\\'] in Java, which is the text
        // [\'ad_click\']; serve turns that into [\"ad_click\"] inside the JSON string, so the
        // content read is ["ad_click"].
        serve("{'params': {'welcome': 'hello'}, 'ossSecretKey': 'oss-key',"
                + " 'oss': {'levels': {'content': '[1,2,3]', 'encrypted': true},"
                + " 'nds_event_filter': {'content': '[\\'ad_click\\']', 'encrypted': false}}}");
        load();
        assertEquals("[1,2,3]", manager().getConfig("levels"));

        server.stop();
        // With the server stopped and a new manager, the values come only from what the last load
        // stored, and the stored filter list marks ad_click as filtered.
        Sdk.reset(OnlineConfigManager.class, "instance");
        assertEquals("[1,2,3]", manager().getConfig("levels"));
        assertEquals("hello", manager().getConfig("welcome"));
        assertTrue(EventFilterManager.getInstance().isFiltered("ad_click"));
    }

    @Test
    public void abValuesArePostedBackOnceOrRetriedThreeTimes() throws Exception {
        load();
        manager().refresh();
        // refresh posts the ab value groupB once, and the stored ab map is then empty; the later
        // read and refresh post nothing, as the final list shows.
        await(() -> server.getCallbacks().size() == 1);
        assertEquals("groupB", server.getCallbacks().get(0));
        await(() -> "{}".equals(abSaved()));
        manager().getConfig("button_color");
        manager().refresh();

        serve("{'params': {'welcome': 'hi', 'button_color': 'blue'}, 'ab': {'button_color': 'groupD'}, 'callbackCode': '1001'}");
        advance(Duration.ofMinutes(30));
        manager().getConfig("button_color");
        // Each pass waits for the next retry to be scheduled on the main looper, runs the looper
        // 10 seconds on and expects one more callback. This takes the list from two to five: the
        // groupD post made by getConfig plus three retries.
        for (int posts = 2; posts <= 4; posts++) {
            await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() != 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            int expected = posts + 1;
            await(() -> server.getCallbacks().size() == expected);
        }
        Thread.sleep(200);
        // After the third retry nothing more is scheduled, and a further read does not post again.
        assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
        manager().getConfig("button_color");
        Thread.sleep(200);
        assertEquals(List.of("groupB", "groupD", "groupD", "groupD", "groupD"), server.getCallbacks());
    }

    @Test
    public void aRetryCounterSavedWithTheAbMapIsNotPostedAfterARestart() throws Exception {
        // The first answer has callbackCode, so the color post is retried; the second answer drops
        // it before size is read, and the ab map saved then still holds color's retry counter.
        serve("{'params': {'welcome': 'hi'}, 'ab': {'color': 'groupB', 'size': 'big'}, 'callbackCode': '1001'}");
        load();
        manager().getConfig("color");
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() != 0);
        serve("{'params': {'welcome': 'hi'}, 'ab': {'color': 'groupB', 'size': 'big'}}");
        manager().getConfig("size");
        await(() -> abSaved().contains("color_RETRY_COUNT"));

        // After the restart color is posted again from the saved map, but the color_RETRY_COUNT
        // entry is not posted as a value.
        Sdk.reset(OnlineConfigManager.class, "instance");
        manager().getConfig("welcome");
        manager().refresh();
        await(() -> server.getCallbacks().size() == 3);
        Thread.sleep(200);
        assertEquals(List.of("groupB", "big", "groupB"), server.getCallbacks());
    }

    @Test
    public void retryCountsAreReadBeforeAnyAbMap() {
        // With no ab map saved yet, a retry count reads as 0.
        assertEquals(0, new OnlineParamCache().getRetryCount("color"));
    }

    private static String abSaved() {
        return ConfigUtils.decryptWithPrefix(SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", "onlineJsonAb", ""));
    }

    @Test
    public void failuresAreRetriedEveryFiveSecondsThenGivenUpForHalfAnHour() throws Exception {
        serve("{'code': '1001'}");
        Sdk.putMeta("isReportOnlineConfigSyncResult", "true");
        AnalyticsService.clear();
        server.stop();
        // The first load fails because the server is down. The server is then started again on the
        // same port, taken from the text after the URL's last colon, so a URL ending in :5123
        // gives 5123.
        manager().reloadConfig();
        OnlineParams.idleScheduler();
        server = ConfigServer.start(params, Integer.parseInt(server.getUrl().replaceAll(".*:", "")));
        // Each 5-second step brings one more failing request, so after failures 2 to 10 the server
        // holds 1 to 9 requests; with the first attempt while the server was down, that is ten
        // failures.
        for (int failures = 2; failures <= 10; failures++) {
            advance(Duration.ofSeconds(5));
            assertEquals(failures - 1, server.getRequests().size());
        }
        // The next step makes no request. The failure's load state 0 is held until clearListeners
        // releases it, and analytics reports the sync as failed.
        advance(Duration.ofSeconds(5));
        assertTrue(loadStates().isEmpty());
        manager().clearListeners();
        assertEquals(List.of(0), loadStates());
        assertEquals("failed", AnalyticsService.getEvents().get(1).properties.get("result"));

        // The loader then waits half an hour: no request at 29 minutes, a tenth at 30. Once the
        // answer is fixed, the 5-second retry succeeds with load state 1 and the new value.
        advance(Duration.ofMinutes(29));
        assertEquals(9, server.getRequests().size());
        advance(Duration.ofMinutes(1));
        assertEquals(10, server.getRequests().size());
        serve("{'params': {'welcome': 'hello'}}");
        advance(Duration.ofSeconds(5));
        assertEquals(List.of(0, 1), loadStates());
        assertEquals("hello", manager().getConfig("welcome"));
        assertEquals(1, AnalyticsService.getEvents().get(2).properties.get("count"));
    }

    @Test
    public void parametersAndStateSurviveARestart() {
        long before = System.currentTimeMillis();
        load();
        long after = System.currentTimeMillis();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // The last update time moves with the clock after the load, so a minute later it lies
        // 60000 ms past the window the load ran in.
        long serverNow = manager().getLastUpdateTime();
        assertTrue(serverNow >= before + 60000 && serverNow <= after + 60000);
        assertTrue(manager().hasValidConfig());
        String source = manager().getConfigSource();
        String version = manager().getConfigVersion();
        assertNotNull(source);
        assertNotNull(version);

        // After the restart the stored values, source and version come back, but hasValidConfig is
        // false for the restored copy.
        Sdk.reset(OnlineConfigManager.class, "instance");
        assertEquals("hello", manager().getConfig("welcome"));
        assertFalse(manager().hasValidConfig());
        assertEquals(source, manager().getConfigSource());
        assertEquals(version, manager().getConfigVersion());
    }

    @Test
    public void loadStateReachesTheGameAsKey83WhetherTheGameOrTheStateCameFirst() {
        ConfigListeners listeners = new ConfigListeners();
        // A state notified before markLoaded is held and sent when markLoaded runs; later states
        // go straight to the game.
        listeners.notifyLoadState(2);
        assertTrue(loadStates().isEmpty());
        listeners.markLoaded();
        assertEquals(List.of(2), loadStates());
        listeners.notifyLoadState(1);
        assertEquals(List.of(2, 1), loadStates());
    }

    @Test
    public void otherReadersReadTheOnlineParameters() throws Exception {
        serve("{'params': {'inreview': '0', 'enable_pay_api_v3': '1'}}");
        Sdk.putMeta("OpenMarketReview", "true");
        // Before any load, OpenMarketReview alone gives flag 1; the loaded inreview value 0 then
        // turns it to 0.
        assertEquals(1, CommonUtil.getMarketReviewFlag(Sdk.app()));
        load();
        assertEquals(0, CommonUtil.getMarketReviewFlag(Sdk.app()));
        assertEquals("1", AppVersionUtil.getOnlineConfigParams("enable_pay_api_v3"));
        // CommonUtil's current time is within one second of the manager's last update time.
        assertEquals(manager().getLastUpdateTime(), CommonUtil.getCurrentTime(), 1000);
    }
}
