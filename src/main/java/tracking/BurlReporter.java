/*
 * Calls a bid's bill URL once and blocks the calling thread until it answers or times out; the
 * outcome is only logged.
 */
package tracking;

import com.common.common.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/** Calls the bill URL (burl) of a won bid once its ad was shown. */
public class BurlReporter {
    private static final String TAG = "COM-BurlReporter";

    /** Calls the URL (GET), giving up after timeOutMillis to connect and as long to read. */
    public static void report(String burl, int timeOutMillis) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(burl).openConnection();
            conn.setConnectTimeout(timeOutMillis);
            conn.setReadTimeout(timeOutMillis);
            // getResponseCode sends the request and waits for the status; a timeout of 0 waits
            // without limit.
            LogUtil.d(TAG, "burl " + burl + " " + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            // Bad URLs, timeouts and I/O errors are logged and never thrown to the caller.
            LogUtil.e(TAG, "burl failed " + burl + " " + e);
        }
    }
}
