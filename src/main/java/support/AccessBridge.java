/*
 * Integer division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
 */
package support;

/** Whole days from one time (ms) to another. */
public class AccessBridge {
    public static int compare(long from, long to) {
        return (int) ((to - from) / (24 * 60 * 60 * 1000L));
    }
}
