/*
 * Base of the queue's requests: it holds the method, URL, error listener, a per-instance UUID and
 * a retry policy. RequestQueue reads these, calls parseResponse on the body and then
 * deliverResponse or deliverError, all on one of its pool threads, not the main thread.
 */
package com.android.volley;

import java.util.UUID;

/** One HTTP request of a RequestQueue; subclasses turn the body into T and hand it to their listener. */
public abstract class Request<T> {
    public interface Method {
        /**
         * Only POST changes how RequestQueue.fetch sends a request; any other value goes out as
         * the connection's default GET.
         */
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    /**
     * Generated once per object, so a request added twice keeps the same UUID.
     */
    private final String requestUUID = UUID.randomUUID().toString();
    private Object tag;
    /**
     * setRetryPolicy needs a non-null policy, since RequestQueue.perform reads its fields.
     */
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    /** The business the request belongs to, as the network-state stats name it. */
    public String getBizName() {
        return "";
    }

    /** Whether the product's transport encryption is asked for; this build sends the request as given. */
    protected boolean useFrameworkEncryption() {
        return false;
    }

    public String getRequestUUID() {
        return requestUUID;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Responses are never cached by this queue; kept for the callers that say so. */
    public Request<?> setShouldCache(boolean shouldCache) {
        return this;
    }

    public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    protected abstract T parseResponse(byte[] body);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
