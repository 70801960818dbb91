/*
 * Request whose result is the body decoded as UTF-8, whatever charset the server names; the
 * listener gets it on the queue's pool thread.
 */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

/** A request whose answer is the body as UTF-8 text. */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parseResponse(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener the decoded body is dropped; errors still go to the error listener held
        // in Request.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
