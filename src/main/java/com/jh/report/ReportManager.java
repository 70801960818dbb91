/*
 * Builds one parameter map per event holding the placement id and ad source, then adds the event's
 * own fields and hands the map to StatReporter under a fixed event name. Request errors carry a
 * code and message; shows and clicks carry the request id. The single instance holds no state, so
 * each call works on its own map.
 */
package com.jh.report;

import app.statfilter.StatReporter;

import java.util.HashMap;

/** Reports an ad's request result, show and click (by placement, request and ad source) through StatReporter. */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void reportRequestAdScucess(String placementId, String adSource) {
        StatReporter.onEvent("ad_request_success", params(placementId, adSource));
    }

    public void reportRequestAdError(String placementId, int errorCode, String errorMsg, String adSource) {
        HashMap<String, Object> map = params(placementId, adSource);
        map.put("errorCode", errorCode);
        map.put("errorMsg", errorMsg);
        StatReporter.onEvent("ad_request_error", map);
    }

    public void reportShowAd(String placementId, String requestId, String adSource) {
        HashMap<String, Object> map = params(placementId, adSource);
        map.put("requestId", requestId);
        StatReporter.onEvent("ad_show", map);
    }

    public void reportClickAd(String placementId, String requestId, String adSource) {
        HashMap<String, Object> map = params(placementId, adSource);
        map.put("requestId", requestId);
        StatReporter.onEvent("ad_click", map);
    }

    /**
     * Makes a new map on every call, because each event adds its own keys to it.
     */
    private static HashMap<String, Object> params(String placementId, String adSource) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("placementId", placementId);
        map.put("adSource", adSource);
        return map;
    }
}
