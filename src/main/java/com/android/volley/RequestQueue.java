/*
 * Runs each added request on a fixed thread pool, and add returns at once. perform tries fetch
 * with the policy's timeouts, parseResponse turns the body into the result, the outcome is
 * recorded in RequestStatusRecord, and the request's listener or error listener is then called on
 * that same pool thread.
 */
package com.android.volley;

import android.os.Process;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs added requests over HTTP on its own threads and hands each result to the request's listener there. */
public class RequestQueue {
    private final ExecutorService executor;
    /**
     * Each pool thread reads this once when it starts, so setThreadPriority affects only threads
     * the pool creates afterwards.
     */
    private volatile int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;

    public RequestQueue(RequestQueueConfig config) {
        executor = Executors.newFixedThreadPool(config.threadPoolSize, runnable -> {
            Thread thread = new Thread(() -> {
                Process.setThreadPriority(threadPriority);
                runnable.run();
            }, "VolleyNetworkDispatcher");
            // Daemon threads do not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        });
    }

    public void setThreadPriority(ThreadPriorityEnum priority) {
        threadPriority = priority.value;
    }

    public <T> Request<T> add(Request<T> request) {
        executor.execute(() -> {
            T result;
            try {
                result = request.parseResponse(perform(request));
            } catch (VolleyError error) {
                RequestStatusRecord.record(request, false);
                request.deliverError(error);
                return;
            }
            // Recorded before delivery, so a listener that calls Volley.getRecentRequestInfo sees
            // this request, unless another pool thread records in between.
            RequestStatusRecord.record(request, true);
            request.deliverResponse(result);
        });
        return request;
    }

    private static byte[] perform(Request<?> request) throws VolleyError {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        int timeout = policy.timeoutMs;
        for (int attempt = 0; ; attempt++) {
            try {
                return fetch(request, timeout);
            } catch (IOException e) {
                if (attempt >= policy.maxRetries) {
                    throw new VolleyError(e);
                }
                // Grows by timeout times the multiplier: with 2500 ms and multiplier 1 the next
                // attempt waits 5000 ms; with multiplier 0 it stays at 2500 ms.
                timeout += (int) (timeout * policy.backoffMultiplier);
            }
        }
    }

    private static byte[] fetch(Request<?> request, int timeout) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // A POST sends an empty body.
                connection.getOutputStream().close();
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 throws VolleyError, which perform does not catch, so
            // it is never retried.
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status + " " + request.getUrl());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            // Runs on success and failure alike, releasing the connection after each attempt.
            connection.disconnect();
        }
    }
}
