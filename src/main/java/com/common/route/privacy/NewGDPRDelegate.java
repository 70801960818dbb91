/*
 * A single-callback interface; reqId lets the caller match each result to the request that
 * produced it.
 */
package com.common.route.privacy;

/** The game's side of a consent request: gets the request id, the result code and a message. */
public interface NewGDPRDelegate {
    void onComplete(int reqId, int code, String msg);
}
