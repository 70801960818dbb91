/*
 * Holds the request life cycle that every ad adapter shares and leaves the network work to
 * subclasses. A caller drives requestAd, showAd, requestBid and finish; a subclass answers through
 * the notify methods, which become event codes that the format base's tell passes to its callback.
 * A main-looper Handler runs the request timeout, and the requesting flag makes a request end
 * once: whichever of success, failure or timeout comes first reaches the callback, and later ones
 * are dropped. Pricing fields set by the ad layer and the report helpers feed StatReporter events.
 */
package com.synovan.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.common.AppSettings;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;
import com.jh.utils.MaxExchangeUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.statfilter.StatReporter;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfigInfo;
import config.VirIdConfig;

/** The parent of the ad adapters: the entries a caller drives, the request timeout, bidding and the notices to the callback. */
public abstract class AdapterBase {
    private static final String TAG = "COM-AdapterBase";
    /** The events that each format base hands on to its callback (tell). */
    protected static final int LOADED = 0, FAILED = 1, TIMED_OUT = 2, SHOWN = 3, CLICKED = 4, CLOSED = 5, BID_PRICE = 6;

    protected Context ctx;
    protected AdzConfigInfo adzConfig;
    protected AdPlatConfig adPlatConfig;
    /**
     * Set in onTimeOut and cleared in requestAd, so a subclass can tell afterwards that its round
     * ended by timeout.
     */
    protected boolean isTimeOut;
    protected String creativeId;
    /**
     * Written by notifyBidPrice and notifyRequestAdSuccess(double); stays 0 until one of them
     * runs, which makes getAdPrice fall back to the configured price.
     */
    private double bidPrice;
    /**
     * True from requestAd until the first of success, failure, timeout or finish; endRequest reads
     * and clears it, so the callback hears one outcome per request.
     */
    private boolean requesting;
    /**
     * Tied to the main looper, so the timeout runnable and the posted bid results run on the main
     * thread whatever thread called in.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so that the very same Runnable instance can be removed with removeCallbacks.
     */
    private final Runnable timeOut = this::onTimeOut;

    protected AdapterBase(Context ctx, AdzConfigInfo adzConfig, AdPlatConfig adPlatConfig) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    /** Starts the ad's request; false when it can't be made. */
    public abstract boolean startRequestAd();

    /** Shows the loaded ad. */
    public abstract void startShowAd();

    /** Drops the ad and what it holds. */
    public abstract void onFinishClearCache();

    /** Told when a request times out, before the callback hears it. */
    public void requestTimeOut() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** The request to send to the bid server, or null for no bid this round. */
    protected BidRequest preLoadBid() {
        return null;
    }

    /** The bid server's answer to preLoadBid()'s request. */
    public void onBidResult(BidResult result) {
    }

    /** The caller's verdict on the bid: won or lost, at the price. */
    public void receiveBidResult(boolean isWin, double price, String ext, Map<String, Object> extMap) {
        log("bid " + (isWin ? "won" : "lost") + " at " + price + " " + ext);
    }

    /** Hands each event on to the format's callback. */
    protected abstract void tell(int event, String msg);

    /** The request entry: startRequestAd(), and a timeout that fails the request when no result came. */
    public void requestAd(long timeOutMillis) {
        // The flags are set and the timer armed before startRequestAd runs, so a subclass that
        // reports success or failure at once, inside startRequestAd, is still in a live request
        // and cancels the timer.
        isTimeOut = false;
        requesting = true;
        // Removing any pending timeout before posting a new one keeps an earlier request's timer
        // from firing into this one; calling requestAd twice leaves a single timer.
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, timeOutMillis);
        // A refused start ends the request at once: the message becomes "-1 request refused" and
        // endRequest removes the timer.
        if (!startRequestAd()) {
            notifyRequestAdFail(-1, "request refused");
        }
    }

    /** The show entry. */
    public void showAd() {
        startShowAd();
    }

    /** The bid entry: sends preLoadBid()'s request to the bid server (meta-data BID_SERVER_URL) and hands the answer to onBidResult(). */
    public void requestBid() {
        // The bid request is built and sent on a new thread, off the main thread, since sendBid
        // blocks on the network for up to 5 s to connect and 5 s to read.
        new Thread(() -> {
            BidRequest request = preLoadBid();
            if (request != null && isPreLoadBid()) {
                return; // a client-side bid: the SDK's own auction tells the price (notifyBidPrice)
            }
            // A null request skips the network and is reported below as a failure.
            BidResult result = request == null ? null : sendBid(request);
            // Results go back to the main thread; the failure goes straight to tell, not through
            // endRequest, so it reaches the callback whether or not a request is in flight and
            // leaves any timer alone.
            handler.post(() -> {
                if (result == null) {
                    tell(FAILED, request == null ? "no bid request" : "no bid");
                } else {
                    onBidResult(result);
                }
            });
        }).start();
    }

    /** Ends the round: no timeout any more, and the adapter drops its ad. */
    public void finish() {
        // Clearing the flag makes any notifyRequestAdSuccess or notifyRequestAdFail that still
        // arrives after finish get dropped by endRequest.
        requesting = false;
        handler.removeCallbacks(timeOut);
        onFinishClearCache();
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public String getCreativeId() {
        return creativeId;
    }

    protected void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    protected double getConfigAdPrice() {
        return adPlatConfig.price;
    }

    protected void notifyRequestAdSuccess() {
        // Only the first outcome of a request is told; after a timeout or finish this call reports
        // nothing.
        if (endRequest()) {
            tell(LOADED, null);
        }
    }

    protected void notifyRequestAdFail(int code, String msg) {
        if (endRequest()) {
            // The code is folded into the message: code 3 with "no fill" becomes "3 no fill".
            tell(FAILED, code + " " + msg);
        }
    }

    /**
     * Show, click and close skip endRequest: they are told each time they are raised, even after
     * finish.
     */
    protected void notifyShowAd() {
        tell(SHOWN, null);
    }

    protected void notifyClickAd() {
        tell(CLICKED, null);
    }

    protected void notifyCloseAd() {
        tell(CLOSED, null);
    }

    /** No callback has a slot for a failed show: it is logged (the adapters tell the close after it). */
    protected void notifyShowAdError(int code, String msg) {
        LogUtil.e(TAG, "show failed " + code + " " + msg);
    }

    /**
     * Neither ends the request nor touches the timer; BID_PRICE reaches the callback through the
     * default branch of tell.
     */
    protected void notifyBidPrice(double price) {
        bidPrice = price;
        tell(BID_PRICE, null);
    }

    /** Sends the win notice (nurl) or the loss notice (lurl) of a bid. */
    protected void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String msg) {
        String url = isWin ? nurl : lurl;
        log((isWin ? "win notice " : "loss notice ") + price + " " + msg + " " + url);
        // A null or empty URL is only logged, and no notice is sent.
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try {
                // HttpURLConnection defaults to GET; asking for the response code is what sends
                // the request, and the body is never read. Errors are only logged and reach no
                // callback.
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.getResponseCode();
                conn.disconnect();
            } catch (Exception e) {
                log("notice failed " + e);
            }
        }).start();
    }

    /**
     * Cancels the timer and reports whether this call is the one that ended the request: true the
     * first time after requestAd, false after that until the next requestAd.
     */
    private boolean endRequest() {
        handler.removeCallbacks(timeOut);
        boolean wasRequesting = requesting;
        requesting = false;
        return wasRequesting;
    }

    private void onTimeOut() {
        // The flag is set first, then the two subclass hooks run, then the callback, so a subclass
        // sees isTimeOut true and can keep its still-loading ad before the callback reacts. A
        // success that lands later is dropped by endRequest.
        if (endRequest()) {
            isTimeOut = true;
            requestC2STimeOut();
            requestTimeOut();
            tell(TIMED_OUT, "request time out");
        }
    }

    private static BidResult sendBid(BidRequest request) {
        try {
            // The URL comes from the app settings under BID_SERVER_URL, with a built-in default
            // when it is unset.
            URL url = new URL(AppSettings.getString("BID_SERVER_URL", "https://bid.example"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 means no bid; requestBid then tells FAILED with "no bid".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), BidResult.class);
            }
        } catch (Exception e) {
            // Any network or JSON error also becomes null, so nothing is thrown off the worker
            // thread.
            log("bid failed " + e);
            return null;
        }
    }

    private static void log(String msg) {
        LogUtil.d(TAG, msg);
    }

    /** Set by an adapter whose load tells a network that serves under this slot: its data and its bid may be reported as that network's. */
    protected boolean canReportData = true;
    /**
     * Default false: when true, reportUnionBidRequestSuccess also sends the child bid event.
     * canReportData above, default true, gates reportRequestAd and reportAdvPrice.
     */
    protected boolean canReportBidding;
    /** The second prices of the round (the highest of the other bids and its backup), set by the ad layer; 0 until then. */
    protected double secondPriceMax;
    protected double secondPriceBackUp;
    /**
     * Milliseconds since the epoch, set by setRotaRequestTime; while it is 0 the reports carry no
     * duration.
     */
    private long rotaRequestTime;

    /** True when the slot is bought by client-side bidding (config bidding == 1): the load tells the price. */
    public boolean isBidding() {
        // Any other value of bidding, 0 included, counts as not bidding.
        return adPlatConfig.bidding == 1;
    }

    /** A load with its price (client-side bidding): the price becomes the bid price. */
    protected void notifyRequestAdSuccess(double price) {
        // The price is stored before the success is told, so the callback can already read it
        // through getAdPrice and getBidPrice; it is stored even when the request has already
        // ended.
        bidPrice = price;
        notifyRequestAdSuccess();
    }

    /** The price of this slot's ad: the SDK's price when bidding, else the bid price, else the configured price. */
    public Double getAdPrice() {
        // Example: not bidding, bidPrice 0 and configured price 1.2 give 1.2; bidding with SDK
        // price 2.5 gives 2.5; bidding with SDK price 0 and bidPrice 1.8 gives 1.8.
        double sdkPrice = getSDKPrice();
        if (isBidding() && sdkPrice > 0) {
            return sdkPrice;
        }
        return bidPrice > 0 ? bidPrice : adPlatConfig.price;
    }

    public double getMaxSecondPrice() {
        return secondPriceMax;
    }

    public double getMaxSecondPriceBackUp() {
        return secondPriceBackUp;
    }

    /** The price the network's SDK told for the loaded ad; 0 when it tells none. */
    public double getSDKPrice() {
        return 0;
    }

    /** Parameters that an adapter adds to its reports (e.g. the virtual ids of the network that served). */
    public HashMap<String, Object> getExtraReportParameter() {
        // By default the serving network's virtual ids and name, from networkReportParameter;
        // reportParams merges these over its own keys.
        return networkReportParameter();
    }

    /** The mediation the adapter loads through (0: none, the network itself). */
    protected int getMediationType() {
        return 0;
    }

    /** True when the adapter's request fills a cache rather than a show. */
    public boolean isCacheRequest() {
        return false;
    }

    /** Marks the start of the request in the rotation; the reports after it carry its duration. */
    protected void setRotaRequestTime() {
        // Calling it again restarts the clock for the reports that follow.
        rotaRequestTime = System.currentTimeMillis();
    }

    /** The slot's request, reported as the serving network's (when its data may be reported). */
    protected void reportRequestAd() {
        if (canReportData) {
            report("ad_request", null);
        }
    }

    protected void reportChildBidRequest() {
        report("ad_child_bid_request", null);
    }

    protected void reportUnionBidRequest() {
        report("ad_union_bid_request", null);
    }

    protected void reportUnionRequest() {
        report("ad_union_request", null);
    }

    /** A bid's load with its price; the serving network's bid too when it may be reported. */
    protected void reportUnionBidRequestSuccess(double price) {
        // The slot's bid event is always sent; when canReportBidding is true the same price is
        // sent a second time as the child's.
        report("ad_union_bid_success", price);
        if (canReportBidding) {
            report("ad_child_bid_success", price);
        }
    }

    /** The shown ad's price (micros) as the serving network's, of the given price type. */
    protected void reportAdvPrice(String price, int type) {
        // The price stays a String here, unlike the Double that report() adds.
        if (canReportData) {
            HashMap<String, Object> map = reportParams();
            map.put("price", price);
            map.put("price_type", type);
            StatReporter.onEvent("ad_adv_price", map);
        }
    }

    /** The shown ad's price (micros) as the slot's. */
    protected void reportUnionAdvPrice(String price) {
        HashMap<String, Object> map = reportParams();
        map.put("price", price);
        StatReporter.onEvent("ad_union_adv_price", map);
    }

    /**
     * The price is boxed so that null can mean no price key at all; a price of 0.0 is still added.
     */
    private void report(String event, Double price) {
        HashMap<String, Object> map = reportParams();
        if (price != null) {
            map.put("price", price);
        }
        StatReporter.onEvent(event, map);
    }

    /** The slot, its zone and rotation, the mediation, the request's duration and the adapter's extra parameters. */
    private HashMap<String, Object> reportParams() {
        // Built fresh on each call, so callers may add keys to the returned map freely.
        HashMap<String, Object> map = new HashMap<>();
        map.put("platId", adPlatConfig.platId);
        map.put("adzCode", adzConfig.adzCode);
        map.put("adzType", adzConfig.adzType);
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        map.put("mediation", getMediationType());
        map.put("bidding", isBidding());
        map.put("cache", isCacheRequest());
        // Example: setRotaRequestTime at 1000 ms and a report at 3500 ms give a duration of 2500.
        if (rotaRequestTime > 0) {
            map.put("duration", System.currentTimeMillis() - rotaRequestTime);
        }
        HashMap<String, Object> extra = getExtraReportParameter();
        // putAll runs last, so an extra key with the same name as one above replaces it.
        if (extra != null) {
            map.putAll(extra);
        }
        return map;
    }

    /** The name of the network that served the loaded ad (a mediation's ad source); "" when the adapter's own network did. */
    public String getLoadNetWorkName() {
        return "";
    }

    /** The plat that won the round's C2S prices at the highest price, and the second price's slot (set by a MAX load). */
    protected int maxPriceSuccessPlat;
    protected String secondPriceAdzPlat;

    /** The slot's key: its plat id, zone code and zone type ("242_inter-zone_7"). */
    protected String getPlatAdzCodeAdzTypeKey() {
        return adPlatConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }

    /** The price the slot's ad must beat: when bidding the round's highest other price (once known), else the configured price. */
    protected double getBidOrWfFloorPrice() {
        // Example: bidding with secondPriceMax 0.9 gives 0.9; bidding before the ad layer sets it,
        // or not bidding at all, gives adPlatConfig.price.
        return isBidding() && secondPriceMax > 0 ? secondPriceMax : adPlatConfig.price;
    }

    /** The plat id a MAX ad's price counts for: the exchange's (getMaxExchangePlatId) when AppLovin's exchange served it, else this slot's. */
    protected int getMaxPricePlatId(String networkName) {
        Integer exchangePlatId = getMaxExchangePlatId();
        // The exchange's id is used only when getMaxExchangePlatId is non-null and the network is
        // AppLovin's exchange; by default getMaxExchangePlatId returns null, so the result is the
        // slot's plat id.
        return exchangePlatId != null && MaxExchangeUtils.isMaxApplovinExchange(networkName) ? exchangePlatId : adPlatConfig.platId;
    }

    /** The slot a MAX ad's price counts for: the zone code with getMaxPricePlatId. */
    protected String getMaxPriceAdzPlat(String networkName) {
        // Example: zone code "inter" with plat 242 gives "inter_242".
        return adzConfig.adzCode + "_" + getMaxPricePlatId(networkName);
    }

    public int getMaxPriceSuccessPlat() {
        return maxPriceSuccessPlat;
    }

    protected void setMaxPriceSuccessPlat(int plat) {
        maxPriceSuccessPlat = plat;
    }

    /** The round's second prices (the highest of the other prices, its backup) and the second price's slot. */
    protected void setSecondPriceMax(double max, double backUp, String adzPlat) {
        // Stored as given; getLosePrice and getBidOrWfFloorPrice read secondPriceMax from then on.
        secondPriceMax = max;
        secondPriceBackUp = backUp;
        secondPriceAdzPlat = adzPlat;
    }

    /** A MAX bid's load: its price, the plat that won the round, the network placement that served and the ad unit. */
    protected void reportMaxBidPriceRequestSuccess(int successPlat, String networkPlacement, String adUnitId) {
        HashMap<String, Object> map = reportParams();
        // The price is getAdPrice at report time, so it follows that method's bidding rules.
        map.put("price", getAdPrice());
        map.put("successPlat", successPlat);
        map.put("networkPlacement", networkPlacement);
        map.put("adUnitId", adUnitId);
        map.put("second_price_max", secondPriceMax);
        map.put("second_price_backup", secondPriceBackUp);
        map.put("second_price_adzPlat", secondPriceAdzPlat);
        StatReporter.onEvent("ad_max_bid_success", map);
    }

    /** Told when a request times out (C2S): an adapter may keep its still-loading ad for a later request. */
    public void requestC2STimeOut() {
    }

    /** True when an ad that a timed-out request left is still loading for this slot. */
    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    /** The plat id of the network's exchange, when it has one. */
    public Integer getMaxExchangePlatId() {
        return null;
    }

    /** The shown ad's creative info for a show's check type; null when there is none. */
    public HashMap<String, Object> getExtraCreativeInfo(int checkVideoResultType) {
        return null;
    }

    /** The floor of the round for a bidding slot, set by the ad layer; 0 until then. */
    protected double floorPrice;
    /** The platform of the highest bid that lost to this slot's (at getLosePrice()), set by the ad layer. */
    protected int losePlat;
    /** Whether the last failed show was the main network's own (not an ad source's inside a mediation). */
    protected boolean showFailMainPlat;

    /** True when preLoadBid() starts the SDK's own (client-side) auction, which tells the price through notifyBidPrice: no bid server. */
    protected boolean isPreLoadBid() {
        return false;
    }

    /** The highest price that lost to this slot's: the round's second price. */
    public double getLosePrice() {
        // Same value as getMaxSecondPrice.
        return secondPriceMax;
    }

    public int getLosePlat() {
        return losePlat;
    }

    /** The ad layer's way in: the round's floor for a bidding slot. */
    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }

    /** The ad layer's way in: the platform of the highest bid that lost to this slot's. */
    public void setLosePlat(int losePlat) {
        this.losePlat = losePlat;
    }

    protected void setShowFailMainPlat(boolean showFailMainPlat) {
        this.showFailMainPlat = showFailMainPlat;
    }

    /** The virtual ids of the network that served the loaded ad (a mediation's child placement), or null. */
    protected VirIdConfig getAdNetworkConfig() {
        return null;
    }

    /** The network that served the loaded ad, as the adapter names it for the reports; "" for the slot's own. */
    protected String getAdNetworkName() {
        return "";
    }

    /** Reports that a network's ad filled at a price at or under the slot's floor, which then stood for it. */
    protected void reportFilledValueEvent(String adNetworkId, String placementId, double price) {
        HashMap<String, Object> map = reportParams();
        map.put("networkId", adNetworkId);
        map.put("placementId", placementId);
        map.put("price", price);
        StatReporter.onEvent("ad_filled_value", map);
    }

    /** The report parameters of the network that served: its virtual ids and its name. */
    private HashMap<String, Object> networkReportParameter() {
        // Never null: with no config and no name the map is empty.
        HashMap<String, Object> map = new HashMap<>();
        VirIdConfig config = getAdNetworkConfig();
        if (config != null) {
            map.put("platformId", config.platformId);
            map.put("adzPlat", config.adzPlat);
            map.put("adIdVals", config.virId);
            // pPlatId carries the slot's own plat id next to the serving network's platformId.
            map.put("pPlatId", adPlatConfig.platId);
        }
        String name = getAdNetworkName();
        // A null or empty name adds nothing, so the default "" leaves the key out.
        if (name != null && !name.isEmpty()) {
            map.put("adNetworkName", name);
        }
        return map;
    }
}
