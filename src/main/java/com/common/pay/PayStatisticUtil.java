/*
 * Forwards the caller's property map, as given, to StatReporter under a fixed event name, with 1
 * as the third argument.
 */
package com.common.pay;

import app.statfilter.StatReporter;

import java.util.HashMap;

/**
 * The pay stats' name for the one event reporter. The code names no event for the pay
 * stopwatch's durations, so they go under the plain name "pay_performance".
 */
public class PayStatisticUtil {
    public static void payPerformanceEvent(HashMap<String, Object> properties) {
        StatReporter.onEvent("pay_performance", properties, 1);
    }
}
