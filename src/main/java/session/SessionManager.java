/*
 * Measures the time from the last foreground call to the next background call.
 */
package session;

import android.os.SystemClock;

/** The user's sessions: one starts when the app comes to the foreground and ends when it leaves. */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private long sessionStart;
    private long lastSessionDuration;

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized void onForeground() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        sessionStart = SystemClock.elapsedRealtime();
    }

    public synchronized void onBackground() {
        if (sessionStart > 0) {
            // Foreground at 10000 and background at 70000 give 60000 ms. The start is reset, so a
            // repeated background call does not count the session again.
            lastSessionDuration = SystemClock.elapsedRealtime() - sessionStart;
            sessionStart = 0;
        }
    }
}
