package com.synovan.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.common.AppSettings;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfigInfo;

/** The parent of the ad adapters: the entries a caller drives, the request timeout, bidding and the notices to the callback. */
public abstract class AdapterBase {
    private static final String TAG = "COM-AdapterBase";
    /** The events that each format base hands on to its callback (tell). */
    protected static final int LOADED = 0, FAILED = 1, TIMED_OUT = 2, SHOWN = 3, CLICKED = 4, CLOSED = 5, BID_PRICE = 6;

    protected Context ctx;
    protected AdzConfigInfo adzConfig;
    protected AdPlatConfig adPlatConfig;
    protected boolean isTimeOut;
    protected String creativeId;
    private double bidPrice;
    private boolean requesting;
    private final Handler handler = new Handler(Looper.getMainLooper());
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
        isTimeOut = false;
        requesting = true;
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, timeOutMillis);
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
        new Thread(() -> {
            BidRequest request = preLoadBid();
            BidResult result = request == null ? null : sendBid(request);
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
        if (endRequest()) {
            tell(LOADED, null);
        }
    }

    protected void notifyRequestAdFail(int code, String msg) {
        if (endRequest()) {
            tell(FAILED, code + " " + msg);
        }
    }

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

    protected void notifyBidPrice(double price) {
        bidPrice = price;
        tell(BID_PRICE, null);
    }

    /** Sends the win notice (nurl) or the loss notice (lurl) of a bid. */
    protected void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String msg) {
        String url = isWin ? nurl : lurl;
        log((isWin ? "win notice " : "loss notice ") + price + " " + msg + " " + url);
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.getResponseCode();
                conn.disconnect();
            } catch (Exception e) {
                log("notice failed " + e);
            }
        }).start();
    }

    private boolean endRequest() {
        handler.removeCallbacks(timeOut);
        boolean wasRequesting = requesting;
        requesting = false;
        return wasRequesting;
    }

    private void onTimeOut() {
        if (endRequest()) {
            isTimeOut = true;
            requestTimeOut();
            tell(TIMED_OUT, "request time out");
        }
    }

    private static BidResult sendBid(BidRequest request) {
        try {
            URL url = new URL(AppSettings.getString("BID_SERVER_URL", "https://bid.example"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), BidResult.class);
            }
        } catch (Exception e) {
            log("bid failed " + e);
            return null;
        }
    }

    private static void log(String msg) {
        LogUtil.d(TAG, msg);
    }
}
