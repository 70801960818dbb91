/*
 * Exercises StatFilter and the reporters in front of it against online params served from a
 * temporary file. It covers ratio gates for UI, behaviour and ad events, a filter list for the
 * last-event record, a drop list for reporting, and game counts. Each test starts with a new
 * filter singleton, an empty analytics log and a saved user ratio of 50, so every expectation
 * rests on those values. handleEvent writes counts into the property map it is given, so tests
 * keep those maps to check them. Game counts outlive a reset of the singleton.
 */
package app.statfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.AnalyticsService;
import announcement.AnnouncementStats;

import com.common.account.utils.LoginTracker;
import com.common.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import remotecfg.ConfigServer;
import testsupport.OnlineParams;
import testsupport.Sdk;

/** The stats filter and the reporters in front of it, with the online ratios and filters served. */
@RunWith(RobolectricTestRunner.class)
public class StatFilterTest {
    /**
     * Gives each test its own params file, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Serves this test's params until tearDown stops it.
     */
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        // Single-quoted JSON with values inside strings. The UI and element ratio is 50, game
        // behaviour is 0 and ads are 100. shop_open is excluded from the last-event record and
        // dropped_event from reporting.
        server = OnlineParams.serveAndLoad(tmp.newFile("params.json"), "{'params': {'UIAndElementRatio': '50',"
                + " 'GameBehaviorRatio': '0', 'AdReportRatio': '100', 'last_event_filter': 'shop_open, other',"
                + " 'nds_event_filter': '[\\'dropped_event\\']'}}");
        // The user's ratio is compared with the online ratios: 50 fits within the UI ratio of 50,
        // and a later test shows 51 does not.
        SharedPreferencesUtil.getInstance().setInt(Sdk.app(), "app_user_ratio", 50);
        // Robolectric builds a new application per test but static singletons persist, so the old
        // filter is dropped and getInstance builds one on this test's params and ratio.
        Sdk.reset(StatFilter.class, "instance");
        // reported() reads the global event list, so it must start empty.
        AnalyticsService.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
     * ClassCastException.
     */
    private static HashMap<String, Object> props(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Event ids in the order they were reported.
     */
    private static List<String> reported() {
        List<String> names = new ArrayList<>();
        for (AnalyticsService.Event event : AnalyticsService.getEvents()) {
            names.add(event.eventId);
        }
        return names;
    }

    @Test
    public void gameEventsAreCountedAndTracked() {
        StatFilter filter = StatFilter.getInstance();
        HashMap<String, Object> start = props("game_name", "forest");
        // Only this first start's map is kept, and it reads 1; the second start of the same game
        // would read 2.
        filter.handleEvent("start", start);
        filter.handleEvent("start", props("game_name", "forest"));
        HashMap<String, Object> gaming = props("game_name", "forest");
        // gaming adds no start of its own but carries the game's start count: two starts of this
        // game give 2.
        filter.handleEvent("gaming", gaming);
        assertEquals(1, start.get("total_count"));
        assertEquals(2, gaming.get("total_count"));

        HashMap<String, Object> mode = props("game_name", "forest", "mode_name", "hard");
        filter.handleEvent("mode_start", mode);
        HashMap<String, Object> level = props("game_name", "forest", "mode_name", "hard", "mode_level", 7, "mode_difficulty", 3);
        // mode_difficulty is kept apart from the game info. getGameInfo holds game, mode and level
        // only, while getGameDifficulty returns 3.
        filter.handleEvent("game_start", level);
        filter.handleEvent("video_show", props("video_name", "revive"));
        assertEquals(1, mode.get("total_count"));
        assertEquals(1, level.get("total_count"));
        assertEquals(props("game_name", "forest", "mode_name", "hard", "mode_level", 7), filter.getGameInfo());
        assertEquals(3, filter.getGameDifficulty());
        assertEquals("revive", filter.getVideoName());

        // another game resets mode and level; counts survive a restart of the filter
        Sdk.reset(StatFilter.class, "instance");
        HashMap<String, Object> again = props("game_name", "desert");
        StatFilter.getInstance().handleEvent("start", again);
        // This is the third start of this game: two before the reset plus one now.
        StatFilter.getInstance().handleEvent("start", props("game_name", "forest"));
        HashMap<String, Object> forest = props("game_name", "forest");
        StatFilter.getInstance().handleEvent("gaming", forest);
        // 3 shows the count was kept across the reset and that the start of another game in
        // between did not touch it.
        assertEquals(3, forest.get("total_count"));
        // setEventProperties takes JSON text, so the single quotes are turned into double quotes
        // first.
        StatFilter.getInstance().setEventProperties("{'chapter': 'two'}".replace('\'', '"'));
        assertEquals("two", StatFilter.getInstance().getEventProperties().get("chapter"));
    }

    @Test
    public void ratiosGateUiAndBehaviourEvents() {
        StatFilter filter = StatFilter.getInstance();
        // User ratio 50 lies within the UI and element ratio of 50, so both pass. Behaviour ratio
        // 0 blocks everyone, and ad ratio 100 allows everyone.
        assertTrue(filter.handleEvent("ui_open", props()));
        assertTrue(filter.handleEvent("element_use", props()));
        assertFalse(filter.handleEvent("game_behavior", props()));
        assertTrue(filter.isAdReportAllowed());

        // At 51 the user falls outside the UI ratio of 50 but stays within the ad ratio of 100.
        // The reset lets a new filter see the new saved ratio.
        SharedPreferencesUtil.getInstance().setInt(Sdk.app(), "app_user_ratio", 51);
        Sdk.reset(StatFilter.class, "instance");
        assertFalse(StatFilter.getInstance().handleEvent("ui_close", props()));
        assertTrue(StatFilter.getInstance().isAdReportAllowed());
    }

    @Test
    public void lastEventIsKeptUnlessFilteredOnline() {
        StatFilter filter = StatFilter.getInstance();
        HashMap<String, Object> levelUp = props("level", 4);
        // Only level_up becomes the last event. shop_open is named in last_event_filter, and
        // neither the game event nor the two-argument bonus call replaces it.
        filter.handleEvent("level_up", levelUp, 1);
        filter.handleEvent("shop_open", props(), 1);
        filter.handleEvent("gaming", props("game_name", "forest"), 1);
        filter.handleEvent("bonus", props());
        assertEquals("level_up", filter.getLastEvent());
        // Compares the maps by equality, not identity.
        assertEquals(levelUp, filter.getLastProperties());
    }

    @Test
    public void reportersSendOnlyWhatTheFilterLetsThrough() {
        // Announcement and login reports reach the same analytics log.
        AnnouncementStats.reportShow();
        LoginTracker.reportLoginError("google", "cancelled");
        StatReporter.onEvent("ui_open", props(), 1);
        StatReporter.onEvent("game_behavior", props(), 1);
        // Of the three StatReporter calls only ui_open arrives: game_behavior is stopped by ratio
        // 0 and dropped_event by nds_event_filter.
        StatReporter.onEvent("dropped_event", props(), 1);
        assertEquals(List.of("announcement_show", "", "ui_open"), reported());
        // Index 1 is the login error event, whose message is stored under error_msg.
        assertEquals("cancelled", AnalyticsService.getEvents().get(1).properties.get("error_msg"));
    }

    @Test
    public void announcementEvents() {
        // reportClose gives type stop_service for 1 and common for 0.
        AnnouncementStats.reportClose(1);
        AnnouncementStats.reportClose(0);
        AnnouncementStats.reportRequestSuccess();
        assertEquals(List.of("announcement_close", "announcement_close", "announcement_request_success"), reported());
        assertEquals("stop_service", AnalyticsService.getEvents().get(0).properties.get("type"));
        assertEquals("common", AnalyticsService.getEvents().get(1).properties.get("type"));
    }
}
