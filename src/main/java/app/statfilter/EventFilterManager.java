/*
 * Holds the set of event and business names that StatReporter and BizEventReporter drop. Each
 * updateFilter call rebuilds the set whole and swaps it in through a volatile field, so readers
 * see either the old set or the new one, never a half-built one.
 */
package app.statfilter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Keeps the online "nds_event_filter": the names of the events not to report. */
public class EventFilterManager {
    private static final EventFilterManager instance = new EventFilterManager();
    /**
     * Starts empty, so nothing is filtered before the first update.
     */
    private volatile Set<String> filtered = Collections.emptySet();

    public static EventFilterManager getInstance() {
        return instance;
    }

    /** The filter as a JSON array of names, or as text holding one. */
    public void updateFilter(JsonElement filter) {
        Set<String> names = new HashSet<>();
        try {
            if (filter != null && filter.isJsonPrimitive()) {
                // A text value such as the string ["a","b"] is parsed here into a JSON array
                // holding a and b.
                filter = JsonParser.parseString(filter.getAsString());
            }
            if (filter != null && filter.isJsonArray()) {
                for (JsonElement name : (JsonArray) filter) {
                    names.add(name.getAsString());
                }
            }
        } catch (RuntimeException e) {
            // Any parse failure, or an element that is not a string, leaves the filter empty and
            // discards names already added.
            names.clear();
        }
        filtered = names;
    }

    public boolean isFiltered(String eventName) {
        return filtered.contains(eventName);
    }
}
