/*
 * Tests the Pangle banner, interstitial and rewarded adapters, checking both their event sequences
 * and the analytics events they report. setUp resets the SDK manager singleton, the fake SDK's
 * failing placements and the recorded analytics, then sets a FrameLayout root on a fresh activity.
 * event() returns the properties of the first analytics event with a given id. Only some tests
 * call initSDK first, so the rewarded and bidding interstitial loads must succeed without that
 * call.
 */
package com.synovan.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jh.utils.UnionVirIdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import analytics.AnalyticsService;
import config.AdPlatConfig;
import config.AdViewConfig;
import config.AdzConfigInfo;
import config.VirIdConfig;
import testsupport.AdEvents;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class PangleAdaptersTest {
    private final AdEvents events = new AdEvents();
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        Sdk.reset(PangleSdkManager.class, "instance");
        PAGSdk.failing.clear();
        AnalyticsService.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private static AdPlatConfig plat(int platId, String adIdVals, int bidding) {
        AdPlatConfig config = new AdPlatConfig();
        config.platId = platId;
        config.adIdVals = adIdVals;
        // The bidding interstitial test passes 1 here and in its VirIdConfig; every other case
        // passes 0.
        config.bidding = bidding;
        return config;
    }

    private static AdViewConfig zone() {
        AdViewConfig zone = new AdViewConfig();
        // The zone's adzCode comes back in analytics, as the adzCode on ad_revenue shows.
        zone.adzCode = "zone-1";
        return zone;
    }

    private static Map<String, Object> event(String id) {
        // Only the first match is used, so for an event fired more than once the earliest is
        // checked. A missing event fails with its id in the message.
        return AnalyticsService.getEvents().stream().filter(e -> e.eventId.equals(id)).findFirst()
                .orElseThrow(() -> new AssertionError("no event " + id)).properties;
    }

    @Test
    public void bannerLoadsShowsWhenAttachedClicksAndReportsItsRevenue() {
        PangleSdkManager.getInstance().initSDK(activity, "app-1", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The banner test inits the SDK explicitly and idles the looper before building the
        // adapter.
        PangleBannerAdapter adapter = new PangleBannerAdapter(root, activity, zone(), plat(393, "app-1,banner-1", 0), events);
        adapter.requestAd(10000);
        events.until("loaded");
        adapter.showAd();
        events.until("shown");
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("loaded", "shown", "clicked"), events.heard);
        // The same bid shows as the number 0.0025 in ad_revenue and as the string 2500 in both
        // price events, so those values differ in scale and type.
        assertEquals(0.0025, event("ad_revenue").get("price"));
        assertEquals("zone-1", event("ad_revenue").get("adzCode"));
        assertEquals("2500", event("ad_adv_price").get("price"));
        assertEquals("2500", event("ad_union_adv_price").get("price"));
    }

    @Test
    public void biddingInterstitialLoadsWithItsPriceReportsTheServingNetworksBidAndShows() {
        VirIdConfig virId = new VirIdConfig();
        virId.adzPlat = "inter-1";
        virId.virId = "vir-7";
        virId.bidding = 1;
        // Registers a virtual id for inter-1, so the bidding interstitial reports vir-7 in
        // ad_child_bid_success.
        UnionVirIdManager.getInstance().setPangleVirIds("inter-1", Collections.singletonList(virId));
        PangleInterstitialAdapter adapter = new PangleInterstitialAdapter(activity, zone(), plat(439, "app-1,inter-1", 1), events);
        adapter.requestAd(10000);
        events.until("loaded");
        // With bidding on, the loaded ad's price reads back as 0.0025, on the same scale as
        // ad_revenue in the banner test.
        assertEquals(0.0025, adapter.getBidPrice(), 0);
        assertEquals("vir-7", event("ad_child_bid_success").get("adIdVals"));
        adapter.showAd();
        events.until("closed");
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), events.heard);
        // ad_revenue carries the configured platId 439.
        assertEquals(439, event("ad_revenue").get("platId"));
    }

    @Test
    public void rewardedRewardsAndReportsItsRevenue() {
        PangleRewardedAdapter adapter = new PangleRewardedAdapter(activity, zone(), plat(393, "app-1,reward-1", 0), events);
        adapter.requestAd(10000);
        events.until("loaded");
        adapter.showAd();
        events.until("closed");
        // Pangle's expected order puts rewarded before completed.
        assertEquals(Arrays.asList("loaded", "started", "clicked", "rewarded", "completed", "closed"), events.heard);
        assertEquals("pangle", event("ad_revenue").get("adSource"));
    }

    @Test
    public void loadFailuresAndBadIdsReachEachCallback() {
        PangleSdkManager.getInstance().initSDK(activity, "app-1", null);
        shadowOf(Looper.getMainLooper()).idle();
        PAGSdk.failing.addAll(Arrays.asList("banner-2", "inter-2", "reward-2"));
        // All three loads fail for their listed placements. The test waits for three entries, and
        // the order expected is banner, interstitial, rewarded.
        new PangleBannerAdapter(root, activity, zone(), plat(393, "app-1,banner-2", 0), events).requestAd(10000);
        new PangleInterstitialAdapter(activity, zone(), plat(393, "app-1,inter-2", 0), events).requestAd(10000);
        new PangleRewardedAdapter(activity, zone(), plat(393, "app-1,reward-2", 0), events).requestAd(10000);
        events.until(() -> events.heard.size() == 3);
        assertEquals(Arrays.asList("failed: 20001 no fill for placement banner-2", "failed: 20001 no fill for placement inter-2",
                "failed: 20001 no fill for placement reward-2"), events.heard);
        events.heard.clear();
        // Each adIdVals lacks a part. The refusals are checked with no wait, so each one must be
        // added before requestAd returns.
        new PangleBannerAdapter(root, activity, zone(), plat(393, "app-1", 0), events).requestAd(10000);
        new PangleInterstitialAdapter(activity, zone(), plat(393, ",inter-1", 0), events).requestAd(10000);
        new PangleRewardedAdapter(activity, zone(), plat(393, "app-1,", 0), events).requestAd(10000);
        assertEquals(Collections.nCopies(3, "failed: -1 request refused"), events.heard);
    }
}
