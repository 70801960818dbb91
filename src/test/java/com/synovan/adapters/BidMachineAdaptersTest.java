/*
 * Drives a BidMachine rewarded adapter through a client-side auction. The first bid only starts
 * the SDK's init and fails. The second gets its price from the SDK's own auction, and the won bid
 * then loads, shows and rewards. A second adapter loses its bid, which checks that win and loss
 * notices go to the SDK's request and not to a bid server, whose recorded requests must stay
 * empty. The init manager singleton and the request's notice list are static, so both are reset
 * first.
 */
package com.synovan.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import bidserver.BidServer;
import config.AdPlatConfig;
import config.AdzConfigInfo;
import io.bidmachine.BidMachine;
import io.bidmachine.rewarded.RewardedRequest;
import testsupport.AdEvents;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class BidMachineAdaptersTest {
    /**
     * The whole adIdVals string is the placement id, and the fake SDK keys its bids and creatives
     * by that id plus "video", as bm-1video in the asserts shows.
     */
    private static BidMachineRewardedAdapter adapter(Activity activity, String id, AdEvents events) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = 870;
        plat.adIdVals = id;
        return new BidMachineRewardedAdapter(activity, new AdzConfigInfo(), plat, events);
    }

    @Test
    public void clientBidGivesThePriceThenAWonBidLoadsShowsAndRewardsAndALostOneIsTold() throws Exception {
        Sdk.reset(BidMachineInitManager.class, "instance");
        RewardedRequest.notices.clear();
        BidServer server = BidServer.start();
        Sdk.putMeta("BID_SERVER_URL", server.getUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only bm-1 gets a bid, so the bm-2 adapter below reads back a price of zero; this 2500 is
        // expected back as a bid price of 2.5.
        BidMachine.bids.put("bm-1video", 2500.0);
        AdEvents events = new AdEvents();
        BidMachineRewardedAdapter adapter = adapter(activity, "bm-1", events);
        adapter.requestBid(); // the first bid only starts the SDK's init
        events.until("failed: no bid request");
        // The second requestBid reaches the auction only once init has finished, so the test waits
        // on isInit before bidding again.
        AdEvents.until(() -> BidMachineInitManager.getInstance().isInit());
        adapter.requestBid();
        events.until("bid price");
        assertEquals(2.5, adapter.getBidPrice(), 0); // the auction's price, not a bid server's
        adapter.receiveBidResult(true, 2.5, "", new HashMap<>());
        adapter.requestAd(10000);
        events.until("loaded");
        assertEquals("bm-1video-creative", adapter.getCreativeId());
        adapter.showAd();
        events.until("closed");
        assertEquals(Arrays.asList("failed: no bid request", "bid price", "loaded", "started", "clicked", "completed", "rewarded", "closed"),
                events.heard);

        AdEvents other = new AdEvents();
        BidMachineRewardedAdapter noBid = adapter(activity, "bm-2", other);
        noBid.requestBid();
        other.until("bid price");
        assertEquals(0, noBid.getBidPrice(), 0);
        // Losing with reason outbid must add a loss notice for bm-2video after the earlier win
        // notice, in that order.
        noBid.receiveBidResult(false, 2.5, "outbid", new HashMap<>());
        assertEquals(Arrays.asList("win bm-1video", "loss bm-2video"), RewardedRequest.notices);
        Thread.sleep(500); // time for a bid request that should not be sent
        assertTrue(server.getRequests().isEmpty()); // the bid is the SDK's: no bid server
        server.stop();
    }
}
