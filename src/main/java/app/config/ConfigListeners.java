/*
 * Holds config-success listeners and the load-state code meant for the game callback, and sends
 * the online-config stat events. A code that arrives before markLoaded is parked in loadCode and
 * delivered when markLoaded runs. After that, notifyLoadState delivers each code at once. The
 * start, failure and success events are sent only when the isReportOnlineConfigSyncResult setting
 * is true, while OSS request events are gated by BizEventReporter instead.
 */
package app.config;

import codec.KeyBuilder;
import app.callback.GameCallbackHelper;
import app.listener.ConfigSuccessListener;
import app.statfilter.BizEventReporter;
import app.statfilter.StatReporter;

import com.common.common.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在线参数监听处理器
 * 负责管理和触发参数加载成功回调以及数据上报
 */
class ConfigListeners {

    private List<ConfigSuccessListener> listeners;
    private boolean loaded = false;
    /**
     * -1 means no code is waiting; only the latest code received before markLoaded is kept, and
     * earlier ones are overwritten.
     */
    private int loadCode = -1;

    /**
     * Attached as relation_id to every OSS request event; it stays empty until setRelationId is
     * called.
     */
    private String relationId = "";

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    /**
     * 添加参数加载成功监听器
     * @param listener 监听器
     */
    public synchronized void addConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener == null) return;

        // The list is created on the first add. Null listeners are ignored and duplicates are
        // kept, so a listener added twice is called twice.
        if (listeners == null) {
            listeners = new ArrayList<>(2);
        }

        listeners.add(listener);
    }

    /**
     * 移除参数加载成功监听器
     * @param listener 监听器
     */
    public synchronized void removeConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 标记游戏已完成初始化
     */
    public void markLoaded() {
        // loadCode is not reset here, so a second call delivers the same parked code again.
        loaded = true;
        if (loadCode != -1) {
            ConfigUtils.logGameCallback("" + loadCode);
            GameCallbackHelper.getInstance().onlineParamLoadStateCallback(loadCode);
        }
    }

    /**
     * 通知参数加载状态
     * @param code 加载状态码
     */
    public void notifyLoadState(int code) {
        if (loaded) {
            ConfigUtils.logGameCallback("游戏已初始化，直接上报事件，code = " + code);
            GameCallbackHelper.getInstance().onlineParamLoadStateCallback(code);
        } else {
            ConfigUtils.logGameCallback("游戏还未初始化，添加事件，code = " + code);
            loadCode = code;
        }

        // Listeners run only for nonzero codes; code 0 still reaches the game callback above but
        // skips them.
        if (listeners == null || listeners.isEmpty() || code == 0) return;

        // Iterating a copy lets a listener add or remove listeners during onConfigSuccess without
        // a ConcurrentModificationException.
        List<ConfigSuccessListener> listenersCopy = new ArrayList<>(listeners);
        for (ConfigSuccessListener listener : listenersCopy) {
            listener.onConfigSuccess();
        }
    }

    /**
     * 上报在线参数开始拉取事件
     */
    public void reportStart() {
        if (!isReportEnabled()) return;

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("name", "start");

        StatReporter.onEvent(
            KeyBuilder.build(
                new byte[]{}, new byte[]{}
            ), properties, 1
        );
    }

    /**
     * 上报在线参数拉取失败事件
     */
    public void reportFailure() {
        if (!isReportEnabled()) return;

        ConfigUtils.logGameCallback("在线参数拉取失败，上报打点OnlineConfig2");
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("result", "failed");
        StatReporter.onEvent(
            KeyBuilder.build(new byte[]{}, new byte[]{}),
            properties,
            1
        );
    }

    /**
     * 上报OSS请求遥测事件
     */
    public void reportOssRequest(boolean success, String hostname, String requestId, int attempt, int durationMs) {
        // This event ignores isReportEnabled and depends only on whether the remotecfg event is
        // allowed.
        if (!BizEventReporter.getInstance().isEventAllowed("remotecfg")) {
            ConfigUtils.log("OSS EVENT BLOCKED");
            return;
        }
        HashMap<String, Object> props = new HashMap<>();
        props.put("host", hostname);
        props.put("bizid", "remotecfg_oss");
        props.put("uuid", requestId);
        props.put("count", attempt);
        props.put("relation_id", relationId);
        // The boolean is sent as the string success or fail.
        props.put("request_status", success ? "success" : "fail");
        props.put("_duration_ms", durationMs);
        BizEventReporter.getInstance().report(props);
    }

    /**
     * 上报在线参数拉取成功事件
     * @param count 获取参数数量
     */
    public void reportSuccess(int count) {
        if (!isReportEnabled()) return;

        ConfigUtils.logGameCallback("在线参数拉取成功，上报打点OnlineConfig2");
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("result", "success");
        properties.put("count", count);
        StatReporter.onEvent(
            KeyBuilder.build(
                new byte[]{}, new byte[]{}
            ), properties, 1
        );
    }

    /**
     * 检查是否启用上报功能
     * @return 是否启用
     */
    public boolean isReportEnabled() {
        if (AppSettings.getBoolean("isReportOnlineConfigSyncResult", false)) {
            return true;
        }
        return false;
    }
}
