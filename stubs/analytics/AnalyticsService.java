package analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside analytics service that the SDK's reporters send events to. It is not
 * rebuilt: it receives the events and keeps them, so that the example can print them and a test
 * can read them.
 */
public class AnalyticsService {
    public static final class Event {
        public final String eventId;
        public final Map<String, Object> properties;

        Event(String eventId, Map<String, Object> properties) {
            this.eventId = eventId;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return eventId + " " + properties;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public static void logEvent(String eventId, Map<String, Object> properties) {
        events.add(new Event(eventId, properties == null ? new HashMap<>() : new HashMap<>(properties)));
    }

    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clear() {
        events.clear();
    }
}
