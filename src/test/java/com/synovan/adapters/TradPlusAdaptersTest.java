/*
 * Exercises the TradPlus rewarded adapter and the ad cache under Robolectric. Fills are planted
 * per placement in TradPlusSdk.sources, and outcomes are read back from the callback words
 * AdEvents keeps and from the events AnalyticsService recorded. Each test starts from a nulled
 * manager singleton, empty sources and an empty event log, so nothing filled or reported in one
 * test is seen in another. In the adapter's ad ids, "key,placement", the second part names the
 * placement whose planted source fills it; a placement with no source fails.
 */
package com.synovan.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jh.report.ChildReportManager;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.reward.TPReward;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import analytics.AnalyticsService;
import config.AdPlatConfig;
import config.AdzConfigInfo;
import config.VirIdConfig;
import testsupport.AdEvents;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class TradPlusAdaptersTest {
    private final AdEvents events = new AdEvents();
    private Activity activity;

    @Before
    public void setUp() {
        // Nulls the manager's singleton field so the next adapter builds a fresh one instead of
        // reusing an earlier test's init state.
        Sdk.reset(TradPlusSdkManager.class, "instance");
        // Sources and recorded events are static and outlive a test. Clearing both keeps event()
        // from finding a report left by an earlier test.
        TradPlusSdk.sources.clear();
        AnalyticsService.clear();
        // setup() drives the activity through create, start and resume, so adapters get a live
        // Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The last event of the name. */
    private static Map<String, Object> event(String id) {
        // Scans the whole log and keeps overwriting, so with two events of the same id the later
        // one wins. The assertion turns an absent id into a failure that names it, instead of a
        // null at the caller.
        Map<String, Object> last = null;
        for (AnalyticsService.Event e : AnalyticsService.getEvents()) {
            last = e.eventId.equals(id) ? e.properties : last;
        }
        assertTrue("no event " + id, last != null);
        return last;
    }

    /** A source of a network that is not a main one (a child), which fills placement pid. */
    private static void childSource(String pid, String adSourceId, String adNetworkId, String ecpm) {
        // These are the fields the assertions read back: adSourceName as the load network name,
        // and ecpm as the per-mille price (2.5 becomes 0.0025 revenue and "2500" in the child
        // price report).
        TPAdInfo source = new TPAdInfo();
        source.adSourceName = "OtherNet";
        source.adSourceId = adSourceId;
        source.adNetworkId = adNetworkId;
        source.ecpm = ecpm;
        TradPlusSdk.sources.put(pid, source);
    }

    @Test
    public void rewardLoadsAtTheChildPriceOrFloorShowsRewardsAndReportsRevenue() {
        childSource("tp-1", "child-1", "2", "2.5");
        VirIdConfig virIds = new VirIdConfig();
        virIds.virId = "vir-1";
        // Ties placement tp-1 and child child-1 to vir-1, which the test then expects as adIdVals
        // of ad_filled_value.
        ChildReportManager.getInstance().putChildConfig("tp-1", "child-1", virIds);
        ChildReportManager.getInstance().reportPrice("child-1", "3000", "tp-1"); // the child showed at 3.0 per mille before
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = 744;
        plat.adIdVals = "key-1,tp-1";
        // The slot is worth 0.004 per impression; a load worth less is raised to this for
        // getSDKPrice.
        plat.price = 0.004;

        TradPlusRewardAdapter adapter = new TradPlusRewardAdapter(activity, new AdzConfigInfo(), plat, events);
        adapter.requestAd(10000);
        events.until("loaded");
        // max(2.5, child 3.0) / 1000 = 0.003 is under the slot's 0.004: the floor stands, the filled value is reported
        assertEquals(0.004, adapter.getSDKPrice(), 1e-9);
        assertEquals(0.003, (double) event("ad_filled_value").get("price"), 1e-9);
        assertEquals("vir-1", event("ad_filled_value").get("adIdVals"));
        assertEquals("OtherNet", adapter.getLoadNetWorkName());

        adapter.showAd();
        events.until("closed");
        assertEquals(Arrays.asList("loaded", "started", "clicked", "rewarded", "completed", "closed"), events.heard);
        // Revenue uses the source's own ecpm, 2.5 / 1000 = 0.0025, not the floored 0.004 nor the
        // child's earlier 3.0.
        assertEquals(0.0025, (double) event("ad_revenue").get("price"), 1e-9);
        assertEquals("tradplus", event("ad_revenue").get("mediation"));
        // not a main network: the child placement's price report, with the bidding price kept at the show
        Map<String, Object> child = event("ad_child_adv_price");
        // The child report gives the price as ecpm times 1000 in a string, 2.5 → "2500", as "3000"
        // stood for 3.0 above. bidding_price keeps the 0.004 the slot was worth.
        assertEquals("2500", child.get("price"));
        assertEquals(0.004, (double) child.get("bidding_price"), 1e-9);
        assertEquals("2500", event("ad_union_adv_price").get("price"));

        // No source is planted under tp-none, so this adapter is expected to fail with code 7 and
        // the placement named in the message.
        new TradPlusRewardAdapter(activity, new AdzConfigInfo(), plat("key-1,tp-none"), events).requestAd(10000);
        events.until("failed: 7 no fill for tp-none");
    }

    @Test
    public void biddingSlotFilledByAChildUnderTheFloorTakesTheFloorAndLosePlatTheAdLayerGave() {
        // Only 1.8 per mille and no earlier child report, so the filled value is 1.8 / 1000 =
        // 0.0018. That is under the 0.004 floor, so getSDKPrice again gives the floor.
        childSource("tp-2", "child-2", "1", "1.8");
        AdPlatConfig plat = plat("key-1,tp-2");
        plat.bidding = 1;
        plat.price = 0.004;
        TradPlusRewardAdapter adapter = new TradPlusRewardAdapter(activity, new AdzConfigInfo(), plat, events);
        // Floor and losing platform are set before requestAd; the 242 is expected back unchanged
        // as lose_plat in the child price report after the show.
        adapter.setFloorPrice(0.004);
        adapter.setLosePlat(242);
        adapter.requestAd(10000);
        events.until("loaded");
        assertEquals(0.0018, (double) event("ad_filled_value").get("price"), 1e-9);
        assertEquals(0.004, adapter.getSDKPrice(), 1e-9);
        adapter.showAd();
        events.until("closed");
        assertEquals(242, event("ad_child_adv_price").get("lose_plat"));
    }

    /**
     * Only the ad ids are set; platId and price keep their defaults, and tests that need them
     * overwrite them.
     */
    private static AdPlatConfig plat(String adIdVals) {
        AdPlatConfig config = new AdPlatConfig();
        config.adIdVals = adIdVals;
        return config;
    }

    @Test
    public void cacheEntryKeepsItsLoadedAdAndRemovesItselfWhenItsTimeIsUp() {
        // The SDK is started with key-1 before any TPReward is made, and the source under tp-1
        // lets the load succeed.
        TradPlusSdk.initSdk(activity, "key-1");
        TradPlusSdk.sources.put("tp-1", new TPAdInfo());
        TPReward loading = new TPReward(activity, "tp-1");
        // Both entries wrap a TPReward on tp-1, but only the first one's loadAd is called, so "b"
        // never holds a loaded ad.
        TradplusAdCache loaded = new TradplusAdCache("a", loading);
        TradplusAdCache late = new TradplusAdCache("b", new TPReward(activity, "tp-1"));
        TradplusAdsCacheManager.putTradplusAds("a", loaded);
        TradplusAdsCacheManager.putTradplusAds("b", late);
        loading.loadAd();
        // Runs the load callbacks posted to the main looper. After this, entry a reports it is
        // loaded and holds the very TPAdInfo planted for tp-1.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded.isLoadAds());
        assertSame(TradPlusSdk.sources.get("tp-1"), loaded.getAdInfo());

        // Advances the looper clock 50 s. By then the unloaded entry b is expected to have left
        // the manager, while loaded entry a is still there with its TPReward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertSame(loaded, TradplusAdsCacheManager.getTradplusAds("a"));
        assertSame(loading, loaded.getTpReward());
        assertNull(TradplusAdsCacheManager.getTradplusAds("b"));
    }
}
