/*
 * Writes one debug line under a fixed tag on each move between foreground and background, and
 * keeps no state.
 */
package stats;

import android.content.Context;

import com.common.common.utils.LogUtil;

/** Logs the app's moves between foreground and background. */
public class AppStateReporter {
    private static final String TAG = "COM-AppStateReporter";

    public static void onEnterBackground(Context context) {
        LogUtil.logDebug(TAG, "app entered background");
    }

    public static void onEnterForeground() {
        LogUtil.logDebug(TAG, "app entered foreground");
    }
}
