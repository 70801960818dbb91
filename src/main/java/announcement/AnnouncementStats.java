/*
 * Sends announcement analytics events through StatReporter, each with a fresh map and the same
 * trailing argument 1; only the close event carries a parameter.
 */
package announcement;

import app.statfilter.StatReporter;

import java.util.HashMap;

/**
 * 功能说明：公告埋点创建类
 */
public class AnnouncementStats {

    /**
     * 公告关闭时上报，type为1时记为stop_service，其余记为common
     */
    public static void reportClose(int type) {
        HashMap<String, Object> map = new HashMap<>();
        // Any type other than 1, including 0 or negative values, is reported as common.
        if (type == 1) {
            map.put("type", "stop_service");
        } else {
            map.put("type", "common");
        }
        // 事件上报
        StatReporter.onEvent("announcement_close", map, 1);
    }

    /**
     * 公告显示时
     */
    public static void reportShow() {
        // The map stays empty because the show and request-success events carry no attributes.
        HashMap<String, Object> map = new HashMap<>();
        StatReporter.onEvent("announcement_show", map, 1);
    }

    /**
     * 公告请求成功时
     */
    public static void reportRequestSuccess() {
        HashMap<String, Object> map = new HashMap<>();
        StatReporter.onEvent("announcement_request_success", map, 1);
    }
}
