/*
 * Formats with a new US-locale formatter on each call, so digits stay ASCII and no formatter is
 * shared between threads.
 */
package dates;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Own date helper: a date as text. */
public class DateTimeText {
    /** The date as text, "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
