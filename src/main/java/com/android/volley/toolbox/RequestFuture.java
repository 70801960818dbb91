/*
 * Passed as both listeners of a request: the pool thread stores the result or error and counts the
 * latch down, and get blocks the caller until then or until the timeout runs out.
 */
package com.android.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Listener of a request that lets the caller block until the answer or the error is there. */
public class RequestFuture<T> implements Response.Listener<T>, Response.ErrorListener {
    /**
     * The count-down happens before await returns, which makes the plain result and error fields
     * visible to the waiting thread.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private T result;
    private VolleyError error;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<>();
    }

    private RequestFuture() {
    }

    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        // If both callbacks ran, the error is thrown even though a result was stored.
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }

    @Override
    public void onResponse(T response) {
        result = response;
        done.countDown();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.error = error;
        done.countDown();
    }
}
