/*
 * Namespace for the two listener types; RequestFuture implements both to wait on a result.
 */
package com.android.volley;

/** The callbacks a request hands its result or its error to. */
public class Response<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
