package online;

/** Interim: the online-parameter issue joins these to app.config.OnlineConfigManager. */
public class OnlineConfig {
    public static String getParam(String key) {
        return null;
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }
}
