/*
 * Each call builds a new formatter, so callers never share one; the English locale keeps the
 * digits ASCII on any device.
 */
package dates;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** A fresh date-time format for each caller (SimpleDateFormat is not thread-safe). */
public class DateFormatHolder {
    public static SimpleDateFormat getFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }
}
