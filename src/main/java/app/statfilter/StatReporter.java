package app.statfilter;

import java.util.HashMap;

import analytics.AnalyticsService;

/** The SDK's one event reporter: an event name, its properties and the flags for the stats filter. */
public class StatReporter {
    public static void onEvent(String eventId, HashMap<String, Object> properties, int... flags) {
        AnalyticsService.logEvent(eventId, properties);
    }
}
