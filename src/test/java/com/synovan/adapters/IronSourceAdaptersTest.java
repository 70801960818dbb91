/*
 * Runs an IronSource interstitial adapter through load, show and close. A second adapter's show
 * fails, and it is expected to report closed without shown. adIdVals holds an app key and an
 * instance id joined by a comma, and the manager singleton is reset so the key is initialised
 * afresh. Both adapters share one event list, so the later waits count its total length.
 */
package com.synovan.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import config.AdPlatConfig;
import config.AdzConfigInfo;
import testsupport.AdEvents;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdaptersTest {
    private final AdEvents events = new AdEvents();

    private static AdPlatConfig plat(String adIdVals) {
        AdPlatConfig config = new AdPlatConfig();
        config.platId = 647;
        config.adIdVals = adIdVals;
        return config;
    }

    @Test
    public void interstitialLoadsShowsAndAFailedShowCloses() {
        Sdk.reset(IronSourceManager.class, "instance");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IronSourceInterstitialAdapter adapter = new IronSourceInterstitialAdapter(activity, new AdzConfigInfo(), plat("key-1,inst-1"), events);
        adapter.requestAd(10000);
        events.until("loaded");
        adapter.showAd();
        events.until("closed");

        // Only inst-2 fails to show; it shares key-1 with the first adapter.
        IronSource.failingShows.add("inst-2");
        IronSourceInterstitialAdapter failing = new IronSourceInterstitialAdapter(activity, new AdzConfigInfo(), plat("key-1,inst-2"), events);
        failing.requestAd(10000);
        // Five entries are the first adapter's four plus the new load.
        events.until(() -> events.heard.size() == 5);
        failing.showAd();
        events.until(() -> events.heard.size() == 6);
        // The failed show adds only a closed entry, so the caller still sees the ad end though it
        // never appeared.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed", "loaded", "closed"), events.heard);
    }
}
