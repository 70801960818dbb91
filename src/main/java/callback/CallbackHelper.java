/*
 * Static-only helper with a private constructor that lets a screen listener fall back to its
 * dismiss path when no UI exists.
 */
package callback;

import com.common.account.utils.AccountUtils;

/** What a login screen's listener does when there is no UI to show the screen. */
public final class CallbackHelper {
    private CallbackHelper() {
    }

    /** With no UI the screen counts as closed: the listener's dismiss branch answers. */
    public static void handleNoUiMiss(NoUiCallback callback) {
        // callback must not be null; its class name is logged before onDisMiss runs.
        AccountUtils.log("CallbackHelper --- no UI for " + callback.getClass().getName());
        callback.onDisMiss();
    }
}
