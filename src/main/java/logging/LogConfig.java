/*
 * Times named steps: logWarn records a start time under the tag, and logFinish removes it and logs
 * the elapsed milliseconds.
 */
package logging;

import com.common.common.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Logs the start and the end of a timed step under a tag, with the time it took. */
public class LogConfig {
    public static final String tagPrimary = "COM-OnlineConfigLoad";
    private static final Map<String, Long> starts = new ConcurrentHashMap<>();

    public static void logWarn(String tag) {
        // A second start of the same tag before its finish overwrites the first start time.
        starts.put(tag, System.currentTimeMillis());
        LogUtil.logDebug(tag, "start");
    }

    public static void logFinish(String tag) {
        Long start = starts.remove(tag);
        // A start at 1000 ms and a finish at 1250 ms log "finish in 250 ms"; a finish with no
        // start logs just "finish".
        LogUtil.logDebug(tag, "finish" + (start == null ? "" : " in " + (System.currentTimeMillis() - start) + " ms"));
    }
}
