/*
 * Singleton front for request telemetry: callers check isEventAllowed with a business name, and
 * report sends the properties as the event biz_event through StatReporter. report does not consult
 * isEventAllowed itself.
 */
package app.statfilter;

import java.util.HashMap;

/** Reports business events (request telemetry) unless the online event filter drops their business. */
public class BizEventReporter {
    private static final BizEventReporter instance = new BizEventReporter();

    public static BizEventReporter getInstance() {
        return instance;
    }

    public boolean isEventAllowed(String bizName) {
        return !EventFilterManager.getInstance().isFiltered(bizName);
    }

    public void report(HashMap<String, Object> properties) {
        StatReporter.onEvent("biz_event", properties);
    }
}
