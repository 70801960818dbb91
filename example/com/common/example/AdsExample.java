/*
 * Runs each ad adapter through one pass on the host screen. A per-network method builds the
 * adapter with a fresh config and an AdEvents recorder. The shared show helper then optionally
 * bids, requests, shows, clicks into the banner and prints what the recorder heard. Robolectric's
 * main looper is idled after each asynchronous step, so callbacks posted to the main thread have
 * run before anything is printed. Banner and native adapters are built inside a post on their own
 * container, so they start only when the looper runs that post after the container is attached.
 * SDK managers are initialised, and the looper idled, before their adapters are built.
 */
package com.common.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.jh.view.NativeGameAdContainer;
import com.synovan.adapters.AdapterBase;
import com.synovan.adapters.ApplovinInterstitialAdapter;
import com.synovan.adapters.BidMachineInitManager;
import com.synovan.adapters.BidMachineRewardedAdapter;
import com.synovan.adapters.FyberInitManager;
import com.synovan.adapters.IronSourceInterstitialAdapter;
import com.synovan.adapters.MaxC2SInterstitialAdapter;
import com.synovan.adapters.MintegralS2SNativeBannerAdapter;
import com.synovan.adapters.MintegralS2SRewardedAdapter;
import com.synovan.adapters.MolocoBannerAdapter;
import com.synovan.adapters.MolocoNativeBannerAdapter;
import com.synovan.adapters.MolocoS2SNativeAdapter;
import com.synovan.adapters.MolocoSdkManager;
import com.synovan.adapters.MtgSdkAdapter;
import com.synovan.adapters.NativeAdapterBase;
import com.synovan.adapters.PangleBannerAdapter;
import com.synovan.adapters.PangleInterstitialAdapter;
import com.synovan.adapters.PangleRewardedAdapter;
import com.synovan.adapters.PangleSdkManager;
import com.synovan.adapters.SdkInitCallbacks;
import com.synovan.adapters.SdkInitializer;
import com.synovan.adapters.TradPlusRewardAdapter;
import com.synovan.adapters.UnityInitManager;
import com.synovan.adapters.VungleInterstitialAdapter;
import com.synovan.adapters.VungleNativeBannerAdapter;
import com.synovan.adapters.VungleS2SBannerAdapter;
import com.synovan.adapters.VungleS2SRewardedAdapter;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;
import com.unity3d.ads.metadata.MetaData;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Function;

import analytics.AnalyticsService;
import bidserver.BidServer;
import config.AdPlatConfig;
import config.AdViewConfig;
import config.AdzConfigInfo;
import config.NativeAdzConfigInfo;
import io.bidmachine.BidMachine;
import testsupport.AdEvents;

/** The ad layer's part: makes each network's adapters with configs and a callback (one that keeps what it hears), bids, requests, shows, and prints what the callback heard. */
public class AdsExample {
    /**
     * Started by startBidServer on the first show call with bid set, then reused by every later
     * bidding adapter; it stays null until then, or after a failed start.
     */
    private static BidServer bidServer;

    /**
     * Four placements in order: an interstitial, a native banner that is finished right after it
     * shows, then an S2S banner and an S2S rewarded ad, the last two going through the bid step
     * first.
     */
    static void showVungle(Activity activity) {
        show("vungle interstitial", activity, null, false,
                heard -> new VungleInterstitialAdapter(activity, new AdzConfigInfo(), plat(111, "app-1,inter-1"), heard));
        FrameLayout banner = banner(activity);
        // The adapter is built only when the main looper runs this post, after the container has
        // been added to the content view.
        banner.post(() -> {
            AdapterBase nativeBanner = show("vungle native banner", activity, banner, false,
                    heard -> new VungleNativeBannerAdapter(banner, activity, new AdViewConfig(), plat(196, "app-1,native-1"), heard));
            // The child count is printed right after finish, so it shows how many views the
            // adapter left in its container.
            nativeBanner.finish();
            GameActivity.print("vungle native banner views left after finish", banner.getChildCount());
        });
        FrameLayout s2sBanner = banner(activity);
        s2sBanner.post(() -> show("vungle s2s banner", activity, s2sBanner, true,
                heard -> new VungleS2SBannerAdapter(s2sBanner, activity, new AdViewConfig(), plat(790, "app-1,banner-1"), heard)));
        show("vungle s2s rewarded", activity, null, true,
                heard -> new VungleS2SRewardedAdapter(activity, new AdzConfigInfo(), plat(790, "app-1,reward-1"), heard));
    }

    static void showPangle(Activity activity) {
        // The manager is initialised with no listener, and the looper is idled so whatever the
        // init posted to the main thread has run before any adapter is built.
        PangleSdkManager.getInstance().initSDK(activity, "app-1", null);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout banner = banner(activity);
        banner.post(() -> show("pangle banner", activity, banner, false,
                heard -> new PangleBannerAdapter(banner, activity, new AdViewConfig(), plat(393, "app-1,banner-1"), heard)));
        // This plat config is set to bidding = 1 but shown with bid false, so the bid step is
        // skipped and only the adapter's own handling of the flag runs.
        AdPlatConfig bidding = plat(439, "app-1,inter-1");
        bidding.bidding = 1;
        show("pangle c2s interstitial", activity, null, false,
                heard -> new PangleInterstitialAdapter(activity, new AdzConfigInfo(), bidding, heard));
        show("pangle rewarded", activity, null, false,
                heard -> new PangleRewardedAdapter(activity, new AdzConfigInfo(), plat(393, "app-1,reward-1"), heard));
        // Takes the last recorded ad_revenue event, or null if there is none, so the print shows
        // the most recent revenue report.
        GameActivity.print("pangle rewarded revenue report", AnalyticsService.getEvents().stream()
                .filter(e -> e.eventId.equals("ad_revenue")).reduce((first, last) -> last).orElse(null));
    }

    static void showMoloco(Activity activity) {
        MolocoSdkManager.getInstance().initSDK(activity, "app-1", null);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout banner = banner(activity);
        banner.post(() -> show("moloco banner", activity, banner, true,
                heard -> new MolocoBannerAdapter(banner, activity, new AdViewConfig(), plat(415, "app-1,banner-1"), heard)));
        FrameLayout nativeBanner = banner(activity);
        nativeBanner.post(() -> show("moloco native banner", activity, nativeBanner, true,
                heard -> new MolocoNativeBannerAdapter(nativeBanner, activity, new AdViewConfig(), plat(416, "app-1,native-1"), heard)));
        // The native adapter gets a RelativeLayout root instead of the FrameLayout that banner
        // makes; it is added to the content view the same way, so its post also runs after
        // attachment.
        RelativeLayout nativeRoot = new RelativeLayout(activity);
        activity.addContentView(nativeRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nativeRoot.post(() -> show("moloco s2s native", activity, nativeRoot, true,
                heard -> new MolocoS2SNativeAdapter(nativeRoot, activity, new NativeAdzConfigInfo(), plat(416, "app-1,native-2"), heard)));
    }

    /** The app start inits the Mintegral SDK (its SDK adapter), then the two adapters bid, load and show. */
    static void showMintegral(Activity activity) {
        // The SDK adapter is initialised against the Application with a comma-joined app id and
        // key, and the looper is idled before the SdkInitializer state and the adapter's plat ids
        // are printed.
        MtgSdkAdapter sdk = new MtgSdkAdapter();
        sdk.initAdsSdk(activity.getApplication(), "mtg-app,mtg-key");
        shadowOf(Looper.getMainLooper()).idle();
        GameActivity.print("mintegral sdk initialised", SdkInitializer.getInstance().isInit() + " for " + Arrays.toString(sdk.getPLAT_IDS()));
        FrameLayout banner = banner(activity);
        banner.post(() -> show("mintegral s2s native banner", activity, banner, true,
                heard -> new MintegralS2SNativeBannerAdapter(banner, activity, new AdViewConfig(), plat(136, "mtg-app,mtg-key,banner-unit"), heard)));
        show("mintegral s2s rewarded", activity, null, true,
                heard -> new MintegralS2SRewardedAdapter(activity, new AdzConfigInfo(), plat(789, "mtg-app,mtg-key,reward-unit"), heard));
    }

    /** AppLovin's zone interstitial, a MAX C2S interstitial (its load takes a while; its price and creative info printed) and ironSource's. */
    static void showApplovinAndIronSource(Activity activity) {
        show("applovin interstitial", activity, null, false,
                heard -> new ApplovinInterstitialAdapter(activity, new AdzConfigInfo(), plat(657, "zone-1"), heard));
        // This interstitial is driven by hand instead of through show. It gets its own recorder
        // and a bidding plat config, then requestAd with a 10 s timeout, then 700 ms of looper
        // time for the load to arrive before the price is read.
        AdEvents heard = new AdEvents();
        AdPlatConfig plat = plat(242, "unit-1");
        plat.bidding = 1;
        MaxC2SInterstitialAdapter max = new MaxC2SInterstitialAdapter(activity, new AdzConfigInfo(), plat, heard);
        max.requestAd(10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        GameActivity.print("max c2s price", max.getAdPrice());
        max.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        GameActivity.print("max c2s creative info", max.getExtraCreativeInfo(1));
        GameActivity.print("max c2s callback heard", heard.heard);
        // MAX loads at 100 ms, the request times out at 300 ms, before the load is told: the next request takes the ad.
        new MaxC2SInterstitialAdapter(activity, new AdzConfigInfo(), plat, heard).requestAd(300);
        // 400 ms of looper time passes both the 300 ms timeout and the 100 ms load, so the ad is
        // loaded with no live request waiting for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // A fresh adapter on the same plat config and recorder requests again; after 500 ms its
        // price shows whether it picked up the ad left behind.
        MaxC2SInterstitialAdapter next = new MaxC2SInterstitialAdapter(activity, new AdzConfigInfo(), plat, heard);
        next.requestAd(10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GameActivity.print("max c2s price of the ad a timed-out request left", next.getAdPrice());
        // The lambda parameter is named heard2 because heard is already a local in this method and
        // a lambda parameter may not shadow it.
        show("ironsource interstitial", activity, null, false,
                heard2 -> new IronSourceInterstitialAdapter(activity, new AdzConfigInfo(), plat(647, "key-1,inst-1"), heard2));
    }

    /** TradPlus's rewarded ad in a bidding slot, filled by a child ad source at ecpm 2.5, under the floor. */
    static void showTradPlus(Activity activity) {
        TPAdInfo source = new TPAdInfo();
        source.adSourceName = "ChildNet";
        source.adSourceId = "child-1";
        source.adNetworkId = "2";
        source.ecpm = "2.5";
        // The source is registered under tp-1, the same id that follows the key in adIdVals below,
        // so the adapter's unit matches this entry.
        TradPlusSdk.sources.put("tp-1", source);
        // A bidding slot: the ad layer hands in the round's floor and the plat whose bid lost.
        AdPlatConfig bidding = plat(744, "key-1,tp-1");
        bidding.bidding = 1;
        bidding.price = 0.004;
        show("tradplus rewarded", activity, null, false, heard -> {
            TradPlusRewardAdapter adapter = new TradPlusRewardAdapter(activity, new AdzConfigInfo(), bidding, heard);
            // The floor and the losing plat are set inside the factory because show calls
            // requestAd right after make.apply, with nothing in between.
            adapter.setFloorPrice(0.004);
            adapter.setLosePlat(242);
            return adapter;
        });
        // Takes the last ad_child_adv_price event, or null when none was recorded.
        GameActivity.print("tradplus child price report", AnalyticsService.getEvents().stream()
                .filter(e -> e.eventId.equals("ad_child_adv_price")).reduce((first, last) -> last).orElse(null));
    }

    /** BidMachine's client-side bid at 2.5 (once the SDK is initialised), won, then the ad. */
    static void showBidMachine(Activity activity) {
        // The bid is stored under the app id followed by video, before the SDK init and before the
        // bid step in show runs.
        BidMachine.bids.put("bm-1video", 2500.0);
        BidMachineInitManager.getInstance().initSDK(activity, "bm-1", null);
        shadowOf(Looper.getMainLooper()).idle();
        show("bidmachine rewarded", activity, null, true,
                heard -> new BidMachineRewardedAdapter(activity, new AdzConfigInfo(), plat(870, "bm-1"), heard));
    }

    /** Unity's and Fyber's init, which hand them the consent that the consent flow stored. */
    static void showInitManagers(Activity activity) {
        // Both managers share the SdkInitCallbacks interface, so one listener shape serves both,
        // and the loop variable can be captured by the anonymous listener.
        for (SdkInitCallbacks manager : new SdkInitCallbacks[]{UnityInitManager.getInstance(), FyberInitManager.getInstance()}) {
            manager.initSDK(activity, "game-1", new SdkInitCallbacks.InitListener() {
                public void onInitSucceed(Object o) {
                    GameActivity.print(manager.getClass().getSimpleName() + " init", "succeeded");
                }

                public void onInitFail(Object o) {
                    GameActivity.print(manager.getClass().getSimpleName() + " init failed", o);
                }
            });
        }
        // Idling runs the init work posted to the main thread before the consent values stored in
        // the two SDKs' static fields are read back.
        shadowOf(Looper.getMainLooper()).idle();
        GameActivity.print("unity metadata", MetaData.committed);
        GameActivity.print("fyber gdpr consent", InneractiveAdManager.gdprConsent);
    }

    /**
     * Sets only the plat id and the comma-joined ad ids; every other field keeps its default, so
     * callers set bidding or price themselves.
     */
    private static AdPlatConfig plat(int platId, String adIdVals) {
        AdPlatConfig config = new AdPlatConfig();
        config.platId = platId;
        config.adIdVals = adIdVals;
        return config;
    }

    /** A place for a banner on the screen; what it is posted runs once the screen is up. */
    private static FrameLayout banner(Activity activity) {
        // Each call adds a new full-width, wrap-height container, so every banner gets its own
        // parent and show clicks into exactly that container.
        FrameLayout banner = new FrameLayout(activity);
        activity.addContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return banner;
    }

    /** Bids (and takes the bid) if asked, requests, shows, taps the banner and prints what the callback heard. */
    private static AdapterBase show(String name, Activity activity, ViewGroup banner, boolean bid, Function<AdEvents, AdapterBase> make) {
        // A fresh recorder per call keeps each print limited to that adapter's callbacks.
        AdEvents heard = new AdEvents();
        AdapterBase adapter = make.apply(heard);
        // The bid path starts the shared server, asks for a bid and waits for the first event. It
        // prints the price, then reports a win at that same price, with an empty string and an
        // empty map, before the ad is requested.
        if (bid) {
            startBidServer(activity);
            adapter.requestBid();
            // Any recorded event ends the wait, so the printed price is whatever getBidPrice holds
            // once the first callback of any kind has arrived.
            AdEvents.until(() -> !heard.heard.isEmpty());
            GameActivity.print(name + " bid price", adapter.getBidPrice());
            adapter.receiveBidResult(true, adapter.getBidPrice(), "", new HashMap<>());
        }
        // The request gets a 10000 ms timeout, and the idle below lets load callbacks posted to
        // the main thread run before the show.
        adapter.requestAd(10000);
        shadowOf(Looper.getMainLooper()).idle();
        // Native adapters are shown through NativeAdapterBase's overload, which takes render
        // params.
        if (adapter instanceof NativeAdapterBase) {
            ((NativeAdapterBase) adapter).showAd(new NativeGameAdContainer.NativeRenderParams(0, 0, 600, 400));
        } else {
            adapter.showAd();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The walk goes down the first child at each level and stops at a view that has a click
        // listener or is not a ViewGroup, then clicks that view, with or without a listener.
        if (banner != null && banner.getChildCount() > 0) {
            View view = banner.getChildAt(0);
            while (!view.hasOnClickListeners() && view instanceof ViewGroup) {
                view = ((ViewGroup) view).getChildAt(0);
            }
            view.performClick();
        }
        GameActivity.print(name + " callback heard", heard.heard);
        // The adapter is returned so the caller can keep using it, as the native banner case does
        // when it calls finish.
        return adapter;
    }

    /** The bid server stand-in, named by the manifest meta-data BID_SERVER_URL. */
    private static void startBidServer(Activity activity) {
        try {
            // Only the first bidding call starts the server and writes its URL. If the start
            // throws, the exception is printed and bidServer stays null, so the next bidding call
            // tries again.
            if (bidServer == null) {
                bidServer = BidServer.start();
                // Robolectric's package manager shadow lets the running app's manifest meta-data
                // be written, so BID_SERVER_URL is set before the adapter's bid request.
                shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData
                        .putString("BID_SERVER_URL", bidServer.getUrl());
            }
        } catch (Exception e) {
            GameActivity.print("bid server failed", e);
        }
    }
}
