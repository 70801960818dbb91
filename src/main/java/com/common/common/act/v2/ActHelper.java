/*
 * Singleton that reads SDK switches from the manifest meta-data through AppSettings on each call.
 */
package com.common.common.act.v2;

import com.common.common.AppSettings;

/** The SDK's settings switches, read from the manifest meta-data. */
public class ActHelper {
    private static final ActHelper instance = new ActHelper();

    public static ActHelper getInstance() {
        return instance;
    }

    /** Whether the consent request may wait for its answer without the 3 s timeout (meta-data "UMP_TIMEOUT_DISABLED"). */
    public boolean isTimeoutDisabled() {
        // Only the text "true", in any case, turns this on; a missing key keeps the timeout.
        return AppSettings.getBoolean("UMP_TIMEOUT_DISABLED", false);
    }
}
