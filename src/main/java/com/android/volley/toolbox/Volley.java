/*
 * Static entry points: newRequestQueue builds a queue from the config alone, and
 * getRecentRequestInfo returns RequestStatusRecord's latest outcome, or null before any request
 * has finished.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.RequestStatusRecord;

/** Entry points: build a request queue, and tell how the latest request went. */
public class Volley {
    public static RequestQueue newRequestQueue(Context context, RequestQueueConfig config) {
        return new RequestQueue(config);
    }

    public static RequestStatusRecord.RecentStatus getRecentRequestInfo() {
        return RequestStatusRecord.getRecent();
    }
}
