/*
 * A no-argument callback: it says that an answer came, not what the answer was.
 */
package com.common.route.privacy;

/** Told when the user has answered the consent form shown at launch. */
public interface UmpResultListener {
    void onResult();
}
