/*
 * threadPoolSize is read only when a RequestQueue is constructed; it must be at least 1, or the
 * pool constructor throws.
 */
package com.android.volley;

/** How a request queue is built: the number of threads that run its requests. */
public class RequestQueueConfig {
    int threadPoolSize = 4;

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }
}
