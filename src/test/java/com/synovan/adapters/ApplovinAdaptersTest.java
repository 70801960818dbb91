/*
 * Runs the AppLovin interstitial adapters: a zone adapter, and a MAX client-to-server bidding
 * adapter that loads, reports its price and bid success, shows, and fails on no fill, a floor or a
 * timeout. AdEvents records the callbacks in order, and AppLovinSdk.failing names the ad ids whose
 * loads fail. The C2S tests move the main looper clock by hand. They check that a request which
 * times out while its ad is still loading leaves that ad in MaxAdsCache, where the next request on
 * the same key takes it.
 */
package com.synovan.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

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
import testsupport.AdEvents;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class ApplovinAdaptersTest {
    private final AdEvents events = new AdEvents();
    private Activity activity;

    @Before
    public void setUp() {
        // A new manager for each test, since the singleton outlives Robolectric's per-test
        // application.
        Sdk.reset(MaxSdkManager.class, "instance");
        // The failing set and network name are static, and one test changes the name, so both are
        // set back here.
        AppLovinSdk.failing.clear();
        AnalyticsService.clear();
        MaxInterstitialAd.networkName = "AppLovin";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AdPlatConfig plat(int platId, String adIdVals) {
        AdPlatConfig config = new AdPlatConfig();
        config.platId = platId;
        config.adIdVals = adIdVals;
        // Every plat here is marked as bidding.
        config.bidding = 1;
        return config;
    }

    private static void idleFor(long millis) {
        // Advances the main looper clock and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void applovinZoneAdLoadsShowsAfterPauseAndResumeAndFails() {
        ApplovinInterstitialAdapter adapter = new ApplovinInterstitialAdapter(activity, new AdzConfigInfo(), plat(657, "zone-1"), events);
        // 10000 ms timeout, well beyond the load.
        adapter.requestAd(10000);
        events.until("loaded");
        // Pausing and resuming leaves the loaded ad ready to show.
        adapter.onPause();
        adapter.onResume();
        assertTrue(adapter.isLoaded());
        adapter.showAd();
        events.until("closed");

        AppLovinSdk.failing.add("zone-2");
        new ApplovinInterstitialAdapter(activity, new AdzConfigInfo(), plat(657, "zone-2"), events).requestAd(10000);
        // Waits for the fifth callback, the second zone's failure, after the first ad's loaded,
        // shown, clicked and closed.
        events.until(() -> events.heard.size() == 5);
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed", "failed: 204 "), events.heard);
    }

    @Test
    public void maxC2SLoadsShowsReportsAndHandsATimedOutLoadToTheNextRequest() {
        AdzConfigInfo adz = new AdzConfigInfo();
        adz.adzCode = "inter-zone";
        adz.adzType = 7;
        MaxC2SInterstitialAdapter adapter = new MaxC2SInterstitialAdapter(activity, adz, plat(242, "unit-1"), events);
        adapter.requestAd(10000);
        // 700 ms covers the load and its price report.
        idleFor(700);
        assertEquals(0.0025, adapter.getAdPrice(), 0);
        adapter.showAd();
        idleFor(10);
        assertEquals("unit-1-creative", adapter.getCreativeId());
        Map<String, Object> creative = adapter.getExtraCreativeInfo(1);
        assertEquals(0.0025, creative.get("revenue"));
        // The bid-success event carries the price and the plat id as successPlat.
        assertTrue(AnalyticsService.getEvents().stream().anyMatch(e -> e.eventId.equals("ad_max_bid_success")
                && e.properties.get("price").equals(0.0025) && e.properties.get("successPlat").equals(242)));

        // A request that times out leaves its loading ad in the cache; the next request takes it.
        MaxC2SInterstitialAdapter late = new MaxC2SInterstitialAdapter(activity, adz, plat(242, "unit-1"), events);
        // A 50 ms timeout: at 50 ms the request has timed out while its instance is still loading,
        // and 60 ms later the load has finished into the cache.
        late.requestAd(50);
        idleFor(50);
        assertTrue(late.isRequestingC2SInstanceAds());
        idleFor(60);
        MaxC2SInterstitialAdapter next = new MaxC2SInterstitialAdapter(activity, adz, plat(242, "unit-1"), events);
        next.requestAd(10000);
        idleFor(500);
        // The cache key joins adIdVals, platId, adzCode and adzType with underscores, and it is
        // empty once the next request has taken the ad.
        assertNull(MaxAdsCache.getMaxAds("unit-1_242_inter-zone_7"));
        assertEquals(0.0025, next.getAdPrice(), 0);
        next.showAd();
        idleFor(10);
        assertNotNull(next.getExtraCreativeInfo(2));
        assertEquals("unit-1-creative", next.getCreativeId());

        AppLovinSdk.failing.add("unit-2");
        new MaxC2SInterstitialAdapter(activity, adz, plat(242, "unit-2"), events).requestAd(10000);
        idleFor(100);
        // The timed-out request reports only its failure; its ad's callbacks are heard through the
        // next request.
        assertEquals(Arrays.asList("loaded", "started", "clicked", "completed", "rewarded", "closed",
                "failed: request time out", "loaded", "started", "clicked", "completed", "rewarded", "closed",
                "failed: 204 no fill for unit-2"), events.heard);
    }

    @Test
    public void maxC2SAdThatLoadedJustBeforeItsRequestTimedOutIsTakenAtOnceByTheNextRequest() {
        AdzConfigInfo adz = new AdzConfigInfo();
        MaxC2SInterstitialAdapter late = new MaxC2SInterstitialAdapter(activity, adz, plat(242, "unit-6"), events);
        late.requestAd(300);
        idleFor(400); // loaded at 100 ms, timed out at 300 ms: its load would be told at 600 ms
        // By 400 ms the load has finished and the request has given up, so nothing is still
        // requesting.
        assertFalse(late.isRequestingC2SInstanceAds());
        MaxC2SInterstitialAdapter next = new MaxC2SInterstitialAdapter(activity, adz, plat(242, "unit-6"), events);
        // The next request finds the finished ad in the cache and takes it at once.
        next.requestAd(10000);
        idleFor(500);
        assertEquals(0.0025, next.getAdPrice(), 0);
        next.showAd();
        idleFor(10);
        assertEquals("unit-6-creative", next.getCreativeId());
        assertEquals(Arrays.asList("failed: request time out", "loaded", "started", "clicked", "completed", "rewarded", "closed"), events.heard);
    }

    @Test
    public void maxExchangeFillIsReportedAsTheExchangeAndAFloorOverTheRevenueGetsNoFill() {
        AdzConfigInfo adz = new AdzConfigInfo();
        // An exchange network name changes the report's platformId, isSubPlat and pPlatId.
        MaxInterstitialAd.networkName = "APPLOVIN_EXCHANGE";
        new MaxC2SInterstitialAdapter(activity, adz, plat(242, "unit-4"), events).requestAd(10000);
        idleFor(700);
        Map<String, Object> report = AnalyticsService.getEvents().stream()
                .filter(e -> e.eventId.equals("ad_max_bid_success")).findFirst().get().properties;
        assertEquals(Arrays.asList(248, 3, 242), Arrays.asList(report.get("platformId"), report.get("isSubPlat"), report.get("pPlatId")));

        // SetMaxIdPrice set to 1 applies the plat price as a floor. 0.01 is above the 0.0025
        // revenue, so the fill is rejected as no fill.
        adz.customParams.put("SetMaxIdPrice", "1");
        AdPlatConfig floored = plat(242, "unit-5");
        floored.price = 0.01;
        new MaxC2SInterstitialAdapter(activity, adz, floored, events).requestAd(10000);
        idleFor(700);
        assertEquals(Arrays.asList("loaded", "failed: 204 no fill for unit-5"), events.heard);
    }
}
