/*
 * Checked exception: the message form reports an HTTP status and URL, and the cause form wraps the
 * last IOException.
 */
package com.android.volley;

/** A failed request: no connection, a timeout or an HTTP status outside 2xx. */
public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
