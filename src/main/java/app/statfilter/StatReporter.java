/*
 * Filtered events return before StatFilter sees them, and StatFilter's boolean result decides
 * whether AnalyticsService logs the event.
 */
package app.statfilter;

import java.util.HashMap;

import analytics.AnalyticsService;

/**
 * The SDK's one event reporter: an event name, its properties and the flags for the stats filter.
 * Events the online event filter names are dropped; the others go through StatFilter, and what it
 * lets through goes on to the analytics service.
 */
public class StatReporter {
    /**
     * With no flags given, varargs makes flags an empty array, not null.
     */
    public static void onEvent(String eventId, HashMap<String, Object> properties, int... flags) {
        if (EventFilterManager.getInstance().isFiltered(eventId)) {
            return;
        }
        // A null property map becomes a fresh empty map, so StatFilter and the analytics call
        // never get null; a non-null map is passed on as the same object.
        HashMap<String, Object> map = properties == null ? new HashMap<>() : properties;
        if (StatFilter.getInstance().handleEvent(eventId, map, flags)) {
            AnalyticsService.logEvent(eventId, map);
        }
    }
}
