/*
 * Drives the Vungle interstitial, native banner and server-side bidding banner and rewarded
 * adapters under Robolectric, and checks the callback words AdEvents hears. Each test gets a fresh
 * manager singleton, an empty failing set, an activity whose content is a FrameLayout root for
 * banners, and a BidServer whose URL is put in the manifest meta-data as BID_SERVER_URL. Ad ids
 * are "app,placement"; an id added to VungleAds.failing makes the init or load for it fail or go
 * unanswered. The S2S adapters bid first, then take a win or loss verdict, and only after a win do
 * they load the payload the server sent.
 */
package com.synovan.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jh.view.AdView;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import bidserver.BidServer;
import config.AdPlatConfig;
import config.AdViewConfig;
import config.AdzConfigInfo;
import testsupport.AdEvents;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class VungleAdaptersTest {
    private final AdEvents events = new AdEvents();
    private Activity activity;
    private FrameLayout root;
    private BidServer server;

    @Before
    public void setUp() throws Exception {
        // The singleton and the failing set are static; without resetting them, an earlier test's
        // init or failures would carry over.
        Sdk.reset(VungleSdkManager.class, "instance");
        VungleAds.failing.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // start binds a free local port. Requests and notices are recorded per server, so each
        // test reads only its own.
        server = BidServer.start();
        Sdk.putMeta("BID_SERVER_URL", server.getUrl());
    }

    @After
    public void tearDown() {
        // Stops the HTTP listener so it does not run alongside the next test's server.
        server.stop();
    }

    private static AdPlatConfig plat(String adIdVals) {
        AdPlatConfig config = new AdPlatConfig();
        config.platId = 790;
        config.adIdVals = adIdVals;
        // 0.8 is sent as bidFloor in S2S requests. It is under the server's 1.5, so bids come back
        // at max(1.5, 0.8) = 1.5.
        config.price = 0.8;
        return config;
    }

    private void initSdk() {
        // The third argument is null. idle then runs what the init posted to the main looper.
        VungleSdkManager.getInstance().initSDK(activity, "app-1", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialInitsLoadsShowsAndFails() {
        VungleInterstitialAdapter adapter = new VungleInterstitialAdapter(activity, new AdzConfigInfo(), plat("app-1,inter-1"), events);
        // No init beforehand: the request itself is expected to start the SDK, as the isInit check
        // after loading shows.
        adapter.requestAd(10000);
        events.until("loaded");
        assertTrue(VungleSdkManager.getInstance().isInit());
        adapter.showAd();
        events.until("closed");
        // Interstitials report shown, not the video words started or completed.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), events.heard);

        // inter-2 is marked failing for its load, and the next adapter has no placement after the
        // app id at all.
        VungleAds.failing.add("inter-2");
        new VungleInterstitialAdapter(activity, new AdzConfigInfo(), plat("app-1,inter-2"), events).requestAd(10000);
        new VungleInterstitialAdapter(activity, new AdzConfigInfo(), plat("app-1"), events).requestAd(10000);
        // Waits on the count: four earlier words plus these two. It then expects the
        // missing-placement refusal (-1) ahead of the load failure for inter-2 (10001).
        events.until(() -> events.heard.size() == 6);
        assertEquals(Arrays.asList("failed: -1 request refused", "failed: 10001 no ad for placement inter-2"),
                events.heard.subList(4, 6));
    }

    @Test
    public void nativeBannerIsLaidOutInTheRootViewAndReportsShowAndClick() {
        initSdk();
        // Root is handed in as the container, which is where the test later finds the AdView.
        VungleNativeBannerAdapter adapter = new VungleNativeBannerAdapter(root, activity, new AdViewConfig(), plat("app-1,native-1"), events);
        adapter.requestAd(10000);
        events.until("loaded");
        adapter.showAd();
        events.until("shown");
        // The expected tree is root → AdView → the ad's layout, and a click on the layout must
        // reach the callback as clicked.
        AdView adView = (AdView) root.getChildAt(0);
        ViewGroup layout = (ViewGroup) adView.getChildAt(0);
        layout.performClick();
        assertEquals(Arrays.asList("loaded", "shown", "clicked"), events.heard);
        // finish is expected to take the AdView out of root, leaving it empty.
        adapter.finish();
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void s2sBannerBidsThenLoadsThePayloadWhenWonAndSendsTheLossNotice() {
        initSdk();
        AdViewConfig adz = new AdViewConfig();
        // The zone code is expected in the bid request as zKey, next to the placement id banner-1.
        adz.adzCode = "banner-zone";
        VungleS2SBannerAdapter adapter = new VungleS2SBannerAdapter(root, activity, adz, plat("app-1,banner-1"), events);
        // The server answers request 1 with 1.5 and payload "adm-" + 1 + "-" + "banner-1", which
        // the adapter then exposes as its creative id.
        events.bidAndWin(adapter);
        assertEquals("banner-1", server.getRequests().get(0).get("placementId").getAsString());
        assertEquals("banner-zone", server.getRequests().get(0).get("zKey").getAsString());
        assertEquals(1.5, adapter.getBidPrice(), 0);
        assertEquals("adm-1-banner-1", adapter.getCreativeId());
        adapter.showAd();
        events.until("shown");
        // Unlike the native banner, the S2S banner puts a VungleBannerView straight into root.
        assertTrue(root.getChildAt(0) instanceof VungleBannerView);
        // The win notice for bid 1 reaches the server asynchronously, so the test polls instead of
        // checking once.
        AdEvents.until(() -> server.getNotices().contains("win?bid=1"));

        VungleS2SBannerAdapter loser = new VungleS2SBannerAdapter(root, activity, adz, plat("app-1,banner-2"), events);
        // The loser only bids and then gets a losing verdict at 2.0. Its request was the second,
        // so its notice is loss?bid=2.
        loser.requestBid();
        AdEvents.until(() -> loser.getBidPrice() > 0);
        loser.receiveBidResult(false, 2.0, "outbid", new HashMap<>());
        AdEvents.until(() -> server.getNotices().contains("loss?bid=2"));
        // Exactly these two notices arrive: no billing notice for bid 1 and no win for bid 2.
        assertEquals(Arrays.asList("win?bid=1", "loss?bid=2"), server.getNotices());
    }

    @Test
    public void s2sRewardedBidsLoadsShowsAndRewards() {
        initSdk();
        VungleS2SRewardedAdapter adapter = new VungleS2SRewardedAdapter(activity, new AdzConfigInfo(), plat("app-1,reward-1"), events);
        events.bidAndWin(adapter);
        assertEquals(0.8, server.getRequests().get(0).get("bidFloor").getAsDouble(), 0);
        adapter.showAd();
        events.until("closed");
        // A won S2S rewarded hears bid price ahead of loaded, and completed comes before rewarded,
        // unlike the TradPlus order.
        assertEquals(Arrays.asList("bid price", "loaded", "started", "clicked", "completed", "rewarded", "closed"), events.heard);
    }

    @Test
    public void aBidWithNoRequestOrNoAnswerFails() {
        VungleS2SRewardedAdapter adapter = new VungleS2SRewardedAdapter(activity, new AdzConfigInfo(), plat("app-1,reward-1"), events);
        // Without initSdk the bid is expected to fail at once as no bid request, yet to leave the
        // SDK initialised.
        adapter.requestBid();
        events.until("failed: no bid request");
        assertTrue(VungleSdkManager.getInstance().isInit());
        // With the server stopped the request reaches nothing, so the second bid fails as no bid.
        server.stop();
        adapter.requestBid();
        events.until("failed: no bid");
        assertEquals(Arrays.asList("failed: no bid request", "failed: no bid"), events.heard);
    }

    @Test
    public void aRequestWithNoAnswerTimesOut() {
        VungleAds.failing.add("app-bad");
        VungleInterstitialAdapter adapter = new VungleInterstitialAdapter(activity, new AdzConfigInfo(), plat("app-bad,inter-1"), events);
        // app-bad makes the request go unanswered. With 5000 ms the looper clock shows nothing at
        // 4 s and exactly the timeout failure at 5 s.
        adapter.requestAd(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(events.heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("failed: request time out"), events.heard);
    }
}
