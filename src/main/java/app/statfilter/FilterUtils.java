/*
 * Linear search for one flag among an event's flags; a null or empty array holds none.
 */
package app.statfilter;

/** Reads the flags handed to the stats filter with an event. */
public class FilterUtils {
    public static boolean containsFlag(int flag, int[] flags) {
        if (flags != null) {
            for (int f : flags) {
                if (f == flag) {
                    return true;
                }
            }
        }
        return false;
    }
}
