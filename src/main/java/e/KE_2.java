package e;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Own date helper, kept under the name the googlepay beans call it by. */
public class KE_2 {
    public static class XHJ_2 {
        /** The date as text, "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
        public static String XHJ(Date date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
        }
    }
}
