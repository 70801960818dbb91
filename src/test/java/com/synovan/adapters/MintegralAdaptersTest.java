/*
 * Tests the Mintegral S2S native banner and rewarded adapters against a local bid server, and also
 * tests the SDK adapter and the banner listener. Each test starts with a fresh SdkInitializer,
 * cleared fake SDK lists, a FrameLayout root for banners, and a bid server whose URL is put into
 * metadata. Bidding adapters go through bid, win or loss, load and show. The server records the
 * bid requests and the win and loss notices. The main looper is idled wherever SDK callbacks are
 * posted to it.
 */
package com.synovan.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jh.view.AdView;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBBannerView;
import com.google.android.gms.ads.mediation.MediationBannerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import ad.banner.MintegralBannerListener;
import analytics.AnalyticsService;
import app.consent.UmpConsentHelper;
import bidserver.BidServer;
import config.AdPlatConfig;
import config.AdViewConfig;
import config.AdzConfigInfo;
import testsupport.AdEvents;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdaptersTest {
    private final AdEvents events = new AdEvents();
    private Activity activity;
    private FrameLayout root;
    private BidServer server;

    @Before
    public void setUp() throws Exception {
        // The reset makes initSDK reach the SDK again in every test, so inits records only this
        // test's call.
        Sdk.reset(SdkInitializer.class, "instance");
        MBridgeSDK.failing.clear();
        MBridgeSDK.inits.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        server = BidServer.start();
        // Adapters read the bid server address from this metadata entry, so it must be set before
        // any adapter bids.
        Sdk.putMeta("BID_SERVER_URL", server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AdPlatConfig plat(int platId, String adIdVals) {
        AdPlatConfig config = new AdPlatConfig();
        config.platId = platId;
        config.adIdVals = adIdVals;
        // This price becomes the bid request's floor, as the rewarded test checks with bidFloor
        // 0.8.
        config.price = 0.8;
        return config;
    }

    private void initSdk() {
        // The app id and key are joined by a comma. The listener is null because the tests need
        // only the initialised state.
        SdkInitializer.getInstance().initSDK(activity, "mtg-app,mtg-key", null);
        // Init finishes on the main looper, so idling it makes the SDK ready before any adapter is
        // built.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeBannerBidsLoadsThePayloadIsLaidOutShownClickedClosedAndALostBidSendsTheLossNotice() {
        initSdk();
        MintegralS2SNativeBannerAdapter adapter = new MintegralS2SNativeBannerAdapter(root, activity, new AdViewConfig(),
                plat(136, "mtg-app,mtg-key,banner-unit"), events);
        events.bidAndWin(adapter);
        // The bid request sends the third adIdVals field as placementId, and sends platId 15
        // instead of the configured 136.
        assertEquals("banner-unit", server.getRequests().get(0).get("placementId").getAsString());
        assertEquals("15", server.getRequests().get(0).get("platId").getAsString());
        assertTrue(adapter.isLoaded());
        adapter.showAd();
        events.until("shown");
        // Clicking the laid-out view gives the clicked event, and finish then gives closed.
        root.getChildAt(0).performClick();
        adapter.finish();
        // The root still holds an AdView after finish.
        assertTrue(root.getChildAt(0) instanceof AdView);
        assertEquals(Arrays.asList("bid price", "loaded", "shown", "clicked", "closed"), events.heard);
        // Win notices arrive asynchronously, so the test polls. The bid number in a notice counts
        // the server's bids: 1 for this adapter, 2 for the loser below.
        AdEvents.until(() -> server.getNotices().contains("win?bid=1"));

        MintegralS2SNativeBannerAdapter loser = new MintegralS2SNativeBannerAdapter(root, activity, new AdViewConfig(),
                plat(136, "mtg-app,mtg-key,banner-unit"), events);
        loser.requestBid();
        AdEvents.until(() -> loser.getBidPrice() > 0);
        // Losing with price 2.0 and reason outbid must send a loss notice for this adapter's own
        // bid, bid 2.
        loser.receiveBidResult(false, 2.0, "outbid", new HashMap<>());
        AdEvents.until(() -> server.getNotices().contains("loss?bid=2"));
        assertEquals(Arrays.asList("win?bid=1", "loss?bid=2"), server.getNotices());
    }

    @Test
    public void nativeBannerLoadsAgainAfterItsCacheIsCleared() {
        initSdk();
        MintegralS2SNativeBannerAdapter adapter = new MintegralS2SNativeBannerAdapter(root, activity, new AdViewConfig(),
                plat(136, "mtg-app,mtg-key,banner-unit"), events);
        events.bidAndWin(adapter);
        adapter.finish();
        events.heard.clear();
        // A second bid and load on the same adapter after finish must succeed, and give the same
        // two events as the first time.
        events.bidAndWin(adapter);
        assertEquals(Arrays.asList("bid price", "loaded"), events.heard);
    }

    @Test
    public void rewardedBidsLoadsShowsRewardsAndARequestWithNoBidTimesOut() {
        initSdk();
        MintegralS2SRewardedAdapter adapter = new MintegralS2SRewardedAdapter(activity, new AdzConfigInfo(),
                plat(789, "mtg-app,mtg-key,reward-unit"), events);
        events.bidAndWin(adapter);
        // bidFloor carries the configured price of 0.8.
        assertEquals(0.8, server.getRequests().get(0).get("bidFloor").getAsDouble(), 0);
        // The creative id is expected to be adm-1 followed by the unit id.
        assertEquals("adm-1-reward-unit", adapter.getCreativeId());
        // Pausing and resuming before show must neither disturb the loaded ad nor add events.
        adapter.onPause();
        adapter.onResume();
        adapter.showAd();
        events.until("closed");
        assertEquals(Arrays.asList("bid price", "loaded", "started", "clicked", "completed", "rewarded", "closed"), events.heard);
        // Showing uses up the ad, so the adapter is no longer loaded.
        assertFalse(adapter.isLoaded());

        events.heard.clear();
        MintegralS2SRewardedAdapter unbid = new MintegralS2SRewardedAdapter(activity, new AdzConfigInfo(),
                plat(789, "mtg-app,mtg-key,reward-unit"), events);
        // requestAd without a prior bid must wait and then fail. Idling the looper for five
        // seconds runs the 5000 ms timeout, which gives exactly one failure.
        unbid.requestAd(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("failed: request time out"), events.heard);
    }

    @Test
    public void sdkAdapterInitsTheSdkOnceWithTheAppKeyAndUpdatesPrivacyOnlyOnceInitialised() {
        Sdk.reset(UmpConsentHelper.class, "instance");
        // Seeded with -1 so that any write by updatePrivacyStates shows; before init the status
        // must stay -1.
        MBridgeSDK.consentStatus = -1;
        MtgSdkAdapter sdkAdapter = new MtgSdkAdapter();
        // getPLAT_IDS must list the ids of both S2S adapters.
        List<Integer> ids = IntStream.of(sdkAdapter.getPLAT_IDS()).boxed().collect(Collectors.toList());
        assertTrue(ids.containsAll(Arrays.asList(MintegralS2SNativeBannerAdapter.ADPLAT_S2S_ID, MintegralS2SRewardedAdapter.ADPLAT_S2S_ID)));
        sdkAdapter.updatePrivacyStates();
        assertEquals(-1, MBridgeSDK.consentStatus);

        // Two calls before the looper runs and one after it must still init the SDK once, with the
        // whole adIdVals string, as the single inits entry shows.
        sdkAdapter.initAdsSdk(activity.getApplication(), "mtg-app,mtg-key");
        sdkAdapter.initAdsSdk(activity.getApplication(), "mtg-app,mtg-key");
        shadowOf(Looper.getMainLooper()).idle();
        sdkAdapter.initAdsSdk(activity.getApplication(), "mtg-app,mtg-key");
        assertTrue(SdkInitializer.getInstance().isInit());
        assertEquals(Arrays.asList("mtg-app,mtg-key"), MBridgeSDK.inits);
        // Once the SDK is initialised, the privacy update writes status 1, with UmpConsentHelper
        // freshly reset at the start of this test.
        sdkAdapter.updatePrivacyStates();
        assertEquals(1, MBridgeSDK.consentStatus);
    }

    @Test
    public void bannerListenerReportsTheSdkBannerEventsWithTheirFields() {
        initSdk();
        AnalyticsService.clear();
        List<String> mediation = new ArrayList<>();
        // A dynamic proxy records the name of each mediation callback, so the listener's calls can
        // be checked in order with no real implementation.
        MediationBannerListener mediationListener = (MediationBannerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MediationBannerListener.class}, (proxy, method, args) -> mediation.add(method.getName()));
        MBBannerView view = new MBBannerView(activity, "banner-unit");
        // placement-1 and mintegral come back as placementId and adSource in the analytics events
        // checked below.
        view.setBannerAdListener(new MintegralBannerListener(mediationListener, view, null, "placement-1", "mintegral"));
        view.load();
        root.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // One click is expected to give onAdClicked, onAdOpened and onAdClosed, in that order.
        view.performClick();
        // Makes bad-unit fail, so the second load gives onAdFailedToLoad and an ad_request_error
        // with code -999.
        MBridgeSDK.failing.add("bad-unit");
        MBBannerView failing = new MBBannerView(activity, "bad-unit");
        failing.setBannerAdListener(new MintegralBannerListener(mediationListener, failing, null, "placement-2", "mintegral"));
        failing.load();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onAdLoaded", "onAdClicked", "onAdOpened", "onAdClosed", "onAdFailedToLoad"), mediation);
        List<String> reports = new ArrayList<>();
        for (AnalyticsService.Event event : AnalyticsService.getEvents()) {
            // Each report joins the event id, placement, source and requestId, or errorCode when
            // the event has no requestId entry; the success event gives null there.
            reports.add(event.eventId + " " + event.properties.get("placementId") + " " + event.properties.get("adSource") + " "
                    + event.properties.getOrDefault("requestId", event.properties.get("errorCode")));
        }
        // The show and click events carry the view's request id, which is read after those events
        // have fired.
        String requestId = view.getRequestId();
        assertEquals(Arrays.asList("ad_request_success placement-1 mintegral null", "ad_show placement-1 mintegral " + requestId,
                "ad_click placement-1 mintegral " + requestId, "ad_request_error placement-2 mintegral -999"), reports);
    }
}
