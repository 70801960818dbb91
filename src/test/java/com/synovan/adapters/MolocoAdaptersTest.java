/*
 * Tests the Moloco banner, native banner and S2S native adapters against a local bid server. setUp
 * resets the SDK manager singleton, clears the fake SDK's failing ids and puts the server URL in
 * metadata. It then inits the SDK with app-1 and idles the main looper, so init has finished
 * before any adapter bids. Each adapter reads adIdVals as an app id and a placement joined by a
 * comma. The server records bid requests and the win, loss and bill notices the adapters send.
 */
package com.synovan.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.view.AdView;
import com.jh.view.NativeGameAdContainer;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.Moloco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import bidserver.BidServer;
import config.AdPlatConfig;
import config.AdViewConfig;
import config.NativeAdzConfigInfo;
import testsupport.AdEvents;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class MolocoAdaptersTest {
    private final AdEvents events = new AdEvents();
    private Activity activity;
    private RelativeLayout root;
    private BidServer server;

    @Before
    public void setUp() throws Exception {
        Sdk.reset(MolocoSdkManager.class, "instance");
        Moloco.failing.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(activity);
        activity.setContentView(root);
        server = BidServer.start();
        Sdk.putMeta("BID_SERVER_URL", server.getUrl());
        // The listener is null because the tests need only a ready SDK; idling lets the init
        // posted to the looper finish.
        MolocoSdkManager.getInstance().initSDK(activity, "app-1", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AdPlatConfig plat(String adIdVals) {
        AdPlatConfig config = new AdPlatConfig();
        config.platId = 415;
        config.adIdVals = adIdVals;
        return config;
    }

    @Test
    public void bannerWinsItsBidLoadsThePayloadShowsAndCallsTheBillUrl() {
        MolocoBannerAdapter adapter = new MolocoBannerAdapter(root, activity, new AdViewConfig(), plat("app-1,banner-1"), events);
        events.bidAndWin(adapter);
        // The bid price still reads 1.5 after the win.
        assertEquals(1.5, adapter.getBidPrice(), 0);
        // The bid request carries platId 168, not the configured 415.
        assertEquals("168", server.getRequests().get(0).get("platId").getAsString());
        adapter.showAd();
        events.until("shown");
        assertTrue(root.getChildAt(0) instanceof Banner);
        // The bill notice is awaited by polling after the click, because notices are sent off the
        // test thread.
        root.getChildAt(0).performClick();
        AdEvents.until(() -> server.getNotices().contains("bill?bid=1"));
        assertTrue(server.getNotices().containsAll(Arrays.asList("win?bid=1", "bill?bid=1")));
        // No closed entry is expected: the banner stays in place.
        assertEquals(Arrays.asList("bid price", "loaded", "shown", "clicked"), events.heard);
    }

    @Test
    public void nativeBannerRendersItsAssetsAndBillsWhenShownOrSendsTheLossNotice() {
        MolocoNativeBannerAdapter adapter = new MolocoNativeBannerAdapter(root, activity, new AdViewConfig(), plat("app-1,native-1"), events);
        events.bidAndWin(adapter);
        adapter.showAd();
        events.until("shown");
        root.getChildAt(0).performClick();
        // The native banner lays out its own AdView instead of the SDK's Banner.
        assertTrue(root.getChildAt(0) instanceof AdView);
        AdEvents.until(() -> server.getNotices().contains("bill?bid=1"));
        assertEquals(Arrays.asList("bid price", "loaded", "shown", "clicked"), events.heard);

        MolocoNativeBannerAdapter loser = new MolocoNativeBannerAdapter(root, activity, new AdViewConfig(), plat("app-1,native-2"), events);
        // A second placement, native-2, gets a separate bid numbered 2, and losing it must send
        // loss?bid=2.
        loser.requestBid();
        AdEvents.until(() -> loser.getBidPrice() > 0);
        loser.receiveBidResult(false, 2.0, "outbid", new HashMap<>());
        AdEvents.until(() -> server.getNotices().contains("loss?bid=2"));
    }

    @Test
    public void s2sNativeRendersWhereTheCallerSaysAndTellsShowClickAndClose() {
        MolocoS2SNativeAdapter adapter = new MolocoS2SNativeAdapter(root, activity, new NativeAdzConfigInfo(), plat("app-1,native-1"), events);
        events.bidAndWin(adapter);
        // The render params are left margin, top margin, width and height, applied to the layout's
        // RelativeLayout params as the assert below checks.
        adapter.showAd(new NativeGameAdContainer.NativeRenderParams(10, 20, 300, 250));
        events.until("shown");
        ViewGroup layout = (ViewGroup) root.getChildAt(0);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 250), Arrays.asList(place.leftMargin, place.topMargin, place.width, place.height));
        // The title sits several levels into the layout's first child. The path follows the
        // adapter's view tree, so changing that tree breaks this line.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(1)).getChildAt(0)).getChildAt(0);
        assertEquals("Ad of native-1", title.getText().toString());
        title.performClick();
        // The layout's second child is the close control: clicking it and idling removes the
        // layout from root and gives closed.
        layout.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, root.getChildCount());
        assertEquals(Arrays.asList("bid price", "loaded", "shown", "clicked", "closed"), events.heard);
    }

    @Test
    public void badIdsAreRefusedByEachAdapter() {
        // Each adIdVals lacks one part: the first has no placement, the second an empty app id,
        // the third an empty placement.
        AdapterBase[] adapters = {
                new MolocoBannerAdapter(root, activity, new AdViewConfig(), plat("app-1"), events),
                new MolocoNativeBannerAdapter(root, activity, new AdViewConfig(), plat(",native-1"), events),
                new MolocoS2SNativeAdapter(root, activity, new NativeAdzConfigInfo(), plat("app-1,"), events)};
        for (AdapterBase adapter : adapters) {
            adapter.requestBid();
            // Each adapter adds one bid failure, and the list then has an odd length. Waiting for
            // that makes each bid failure arrive before requestAd adds its refusal.
            events.until(() -> events.heard.size() % 2 == 1);
            adapter.requestAd(10000);
        }
        // Six entries are expected: no bid request, then request refused with code -1, three times
        // over.
        assertEquals(String.join(",", Collections.nCopies(3, "failed: no bid request,failed: -1 request refused")),
                String.join(",", events.heard));
    }
}
