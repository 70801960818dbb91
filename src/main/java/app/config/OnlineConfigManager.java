/*
 * Lazily created singleton that builds the parameter cache, the listener handler and the loader,
 * and forwards each public call to one of them. clearListeners marks the game as loaded,
 * getLastUpdateTime returns the current server time, getConfigVersion returns zoneTime and
 * getConfigSource returns the request hash.
 */
package app.config;

import app.listener.ConfigSuccessListener;

import com.common.common.AppContextHolder;
import com.common.common.utils.LogUtil;

import java.util.HashMap;

/**
 * 在线参数管理器
 * 负责在线参数的加载、缓存、获取和监听
 */
public class OnlineConfigManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile OnlineConfigManager instance; // 单例实例

    // 核心组件
    private final OnlineParamCache storage;
    private final ConfigListeners listeners;
    private final OnlineConfigLoader loader;

    /**
     * 私有构造函数，初始化核心组件
     */
    private OnlineConfigManager() {
        this.storage = new OnlineParamCache();
        this.listeners = new ConfigListeners();

        // The stored request hash is loaded first, so it is already in the cache when the loader
        // is built with that cache.
        storage.loadCachedRequestHash();
        this.loader = new OnlineConfigLoader(AppContextHolder.getAppContext(), storage, listeners);
    }

    /**
     * 获取 OnlineConfigManager 的单例实例（线程安全）
     */
    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (OnlineConfigManager.class) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查在线参数是否启用
     */
    public boolean isEnabled(boolean defaultValue) {
        return loader.isEnabled(defaultValue);
    }

    /**
     * 分发待处理的回调
     */
    public void refresh() {
        loader.dispatchPendingCallbacks();
    }

    /**
     * 重新加载在线参数配置
     */
    public void reloadConfig() {
        loader.start();
    }

    /**
     * 添加配置成功监听器
     * @param listener 监听器
     */
    public void addConfigSuccessListener(ConfigSuccessListener listener) {
        listeners.addConfigSuccessListener(listener);
    }

    /**
     * 移除配置成功监听器
     * @param listener 监听器
     */
    public void removeConfigSuccessListener(ConfigSuccessListener listener) {
        listeners.removeConfigSuccessListener(listener);
    }

    /**
     * 标记游戏已完成初始化
     */
    public void clearListeners() {
        // Listeners stay registered; this only lets a load-state code parked before now reach the
        // game callback.
        listeners.markLoaded();
    }

    /**
     * 检查是否已加载有效的在线参数
     * @return 是否已加载
     */
    public boolean hasValidConfig() {
        return storage.isParamsReceived();
    }

    /**
     * 获取服务器当前时间（下发的时间戳加上此后经过的时间）
     * @return 服务器当前时间
     */
    public long getLastUpdateTime() {
        return storage.getServerNow();
    }

    /**
     * 获取服务器下发的 zoneTime
     * @return zoneTime
     */
    public String getConfigVersion() {
        return storage.getZoneTime();
    }

    /**
     * 获取请求哈希值
     * @return 请求哈希值
     */
    public String getConfigSource() {
        return storage.getRequestHash();
    }

    /**
     * 获取指定键的配置值
     * @param key 配置键名
     * @return 配置值
     */
    public String getConfig(String key) {
        String value = storage.getParam(key);
        // Every lookup, including one that finds no value, also passes the key to the loader's
        // triggerCallback.
        loader.triggerCallback(key);
        // The log line is built only when logging is on.
        if (LogUtil.isLogEnabled()) {
            ConfigUtils.log("" + key + ", value:" + value);
        }
        return value;
    }

    /**
     * 获取所有在线配置参数
     * @return 配置参数 Map
     */
    public HashMap<String, String> getAllConfigs() {
        HashMap<String, String> result = storage.getAllParams();
        if (LogUtil.isLogEnabled()) {
            // Newlines are stripped so that the whole map logs on one line.
            ConfigUtils.log("Get merged all online config params = " + result.toString().replace("\n", ""));
        }
        return result;
    }
}
