/*
 * Three values read by RequestQueue.perform; the default of 2500 ms, one retry and multiplier 1
 * gives a failing request 2500 ms, then 5000 ms, then fails.
 */
package com.android.volley;

/** Timeout of one attempt, number of retries after a failed attempt, and how much the timeout grows per retry. */
public class DefaultRetryPolicy {
    final int timeoutMs;
    final int maxRetries;
    final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(2500, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
        this.maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
