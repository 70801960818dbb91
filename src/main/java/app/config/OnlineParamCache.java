/*
 * Holds the online parameter set and A/B test values in memory, backed by encrypted
 * SharedPreferences entries under the "onlineSp2" tag, along with a server-clock reference and a
 * request hash. A fresh response enters through saveRequestConfig, or through applyCachedParams
 * when the stored copy is reused. Both stamp "_cur_req_ver", persist the JSON and re-run
 * parseOnlineParams, which rebuilds cachedParams, then the A/B list and map, and last overlays OSS
 * file contents through OssConfigLoader.loadConfig. getParam and getAllParams load from
 * preferences on first use when nothing has been parsed yet. Server time is kept as a server
 * timestamp plus the elapsedRealtime at which it arrived, so getServerNow can extrapolate from it.
 */
package app.config;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import codec.KeyBuilder;

import app.statfilter.EventFilterManager;

import com.common.common.AppContextHolder;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.RequestVersionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class OnlineParamCache {

    /**
     * The three preference keys are built once at class load; durationKey stores the server
     * timestamp, startTimeKey the elapsedRealtime at which it arrived, and ossKey the zone time
     * string.
     */
    private static final String durationKey = KeyBuilder.decode(new byte[]{}, new byte[]{});
    private static final String startTimeKey = KeyBuilder.decode(new byte[]{}, new byte[]{});
    private static final String ossKey = KeyBuilder.decode(new byte[]{}, new byte[]{});



    /**
     * Holds both the A/B values, keyed by the plain A/B key, and the retry counts, keyed with a
     * "_RETRY_COUNT" suffix. parseAbConfig swaps in a new map, so a reference returned earlier by
     * getRetryMap no longer sees updates.
     */
    private ConcurrentHashMap<String, String> retryCounts = new ConcurrentHashMap<>(4);
    /**
     * Null until the first parse; getParam and getAllParams treat null as the signal to load from
     * preferences.
     */
    private ConcurrentHashMap<String, String> cachedParams;
    private String zoneTime;
    /**
     * Boxed so that null means not yet read from preferences, while zero means no usable server
     * time.
     */
    private Long serverTime;
    private Long receivedAt;
    private List<String> abTestKeys = new CopyOnWriteArrayList<>();
    /**
     * Set only by notifyParamsReceived and never reset in this class; volatile so that other
     * threads see the change.
     */
    private volatile boolean paramsReceived = false;
    private String requestHash;


     /**
      * The value passes through ConfigUtils.encryptWithPrefix and readFromPrefs reverses it, so
      * "onlineJson2" and "onlineJsonAb" must always be written and read through this pair.
      */
     private void saveToPrefs(String key, String value) {
        String encryptyVal = ConfigUtils.encryptWithPrefix(value);
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", key, encryptyVal);
    }

    private static String readFromPrefs(String key) {
        return ConfigUtils.decryptWithPrefix(SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", key, ""));
    }

    /**
     * An empty or "{}" main string leaves the current cachedParams untouched, while a parse or
     * cast failure empties it. In both cases the A/B string is still parsed and the OSS values are
     * merged afterwards.
     */
    private void parseOnlineParams(String jsonDataStr, String jsonDataStrAb) {
        if (cachedParams == null) {
            cachedParams = new ConcurrentHashMap<>();
        }
        if (!TextUtils.isEmpty(jsonDataStr) && !"{}".equals(jsonDataStr)) {
            try {
                JsonObject jsonData = (JsonObject) new JsonParser().parse(jsonDataStr);
                cachedParams.clear();
                for (String key : jsonData.keySet()) {
                    String value = "";
                    JsonElement e = jsonData.get(key);
                    // Primitives are stored in their string form, so {"a":1,"b":"x"} gives "1" and
                    // "x". Objects, arrays and JSON null are stored as JSON text, so {"c":[1]}
                    // gives "[1]".
                    if (e != null && e.isJsonPrimitive()) {
                        value = e.getAsString();
                    } else if (e != null) {
                        value = e.toString();
                    }
                    if (value == null || key == null) {
                        continue;
                    }
                    cachedParams.put(key, value);
                }
                // The filter receives the raw element, which is null when the key is absent.
                EventFilterManager.getInstance().updateFilter(jsonData.get("nds_event_filter"));
            } catch (Exception e) {
                cachedParams.clear();
            }
        }
        // 解析AB配置
        parseAbConfig(jsonDataStrAb);
        // Runs after the online values, so a key that also appears in the OSS mapper ends up
        // holding the file content instead.
        OssConfigLoader.loadConfig(cachedParams);
    }

    /**
     * A non-empty object replaces both the map and the key list, and entries ending in
     * "_RETRY_COUNT" are skipped, so retry counts set earlier are dropped. An empty string, a
     * non-object or any exception falls through to clearing both.
     */
    private void parseAbConfig(String jsonDataStrAb) {
        try {
            if (!TextUtils.isEmpty(jsonDataStrAb)) {
                JsonObject jObj = new JsonParser().parse(jsonDataStrAb).getAsJsonObject();
                if (jObj != null) {
                    retryCounts = new ConcurrentHashMap<>(4);
                    abTestKeys.clear();
                    for (String key : jObj.keySet()) {
                        if (key.endsWith("_RETRY_COUNT")) continue;
                        abTestKeys.add(key);
                        // getAsString throws on a nested object, which lands in the catch and
                        // clears the entries already added.
                        retryCounts.put(key, jObj.get(key).getAsString());
                    }
                    ConfigUtils.log(retryCounts.toString());
                    return;
                }
            }
        } catch (Exception e) {
            ConfigUtils.log("解析AB配置出现异常");
        }

        if (retryCounts != null) {
            retryCounts.clear();
        }
        if (abTestKeys != null) {
            abTestKeys.clear();
        }
    }

    private long getReceivedAt() {
        if (receivedAt == null) {
            receivedAt = SharedPreferencesUtil.getInstance().getLong(
                    AppContextHolder.getAppContext(),
                    startTimeKey,
                    0);
        }
        return receivedAt;
    }



    public long getServerTime() {
        if (serverTime == null) {
            serverTime = SharedPreferencesUtil.getInstance().getLong(
                    AppContextHolder.getAppContext(),
                    durationKey,
                    0);
        }
        return serverTime;
    }

    /**
     * A null object stores an empty string, which parseAbConfig later treats as clearing all A/B
     * state.
     */
    public void saveOnlineJsonAb(JsonObject onlineJsonAb) {
        if (onlineJsonAb != null) {
            ConfigUtils.log(""+onlineJsonAb);
            saveToPrefs("onlineJsonAb", onlineJsonAb.toString());
        } else {
            saveToPrefs("onlineJsonAb", "");
        }
    }

    public void notifyParamsReceived() {
        paramsReceived = true;
        ConfigUtils.log("通知在线参数已经拿到, 结果:" + paramsReceived);
    }

    /**
     * paramObject is modified in place with "_cur_req_ver" before it is serialised, so the
     * caller's object also carries the version afterwards.
     */
    public void saveRequestConfig(Context context, JsonObject paramObject, JsonObject onlineJsonAb) {
        paramObject.addProperty("_cur_req_ver", RequestVersionUtils.getInstance().getVersion(context));
        String paramStr = paramObject.toString();
        saveOnlineJsonAb(onlineJsonAb);
        saveToPrefs("onlineJson2", paramStr);
        parseOnlineParams(paramStr, onlineJsonAb == null ? "" : onlineJsonAb.toString());
        ConfigUtils.log("请求缓存不生效，保存下发的参数配置");
    }

    /**
     * The suffix keeps retry counts apart from A/B values in the shared map. For example, key
     * "foo" with "3" is stored as "foo_RETRY_COUNT" and read back as 3 by getRetryCount.
     */
    public void setRetryCount(String key, String count) {
        key += "_RETRY_COUNT";
        retryCounts.put(key, count);
    }

    /**
     * Reads the unencrypted hash written by setRequestHash; an empty stored value leaves
     * requestHash unchanged.
     */
    public void loadCachedRequestHash() {
        String hashValue = SharedPreferencesUtil.getInstance().getStringWithTag(
                "onlineSp2",
                "REQUEST_HASH_KEY",
                ""
        );
        if (!TextUtils.isEmpty(hashValue)) {
            requestHash = hashValue;
            ConfigUtils.log("getCachedRequestHash hashValue:" + hashValue);
        }
    }


    /**
     * Returns the live list, so callers see later parses and removals.
     */
    public List<String> getAbTestKeys() {
        return abTestKeys;
    }

    /**
     * Adds the time elapsed since arrival to the server timestamp. Server time 1,000,000 received
     * at elapsed 5,000 gives 1,003,000 at elapsed 8,000. A missing arrival time, or one later than
     * the current elapsedRealtime (which restarts at boot), clears the stored pair and returns 0.
     */
    public long getServerNow() {
        long serverTime = getServerTime();
        if (serverTime == 0) {
            return 0;
        }

        long currentTime = SystemClock.elapsedRealtime();
        long receivedAt = getReceivedAt();
        if (receivedAt == 0L || receivedAt > currentTime) {
            clearServerTime();
            return 0L;
        }
        return serverTime + currentTime - receivedAt;
    }

    public String getRequestHash() {
        return requestHash;
    }

    /**
     * Drops both the A/B entry and its retry count. With hasNoneAbTest, the remaining map, retry
     * entries included, is written back as the new "onlineJsonAb", and a later parseAbConfig skips
     * those retry entries.
     */
    public void removeParam(String key, boolean hasNoneAbTest) {
        retryCounts.remove(key);
        abTestKeys.remove(key);
        retryCounts.remove(key + "_RETRY_COUNT");

        if (hasNoneAbTest) {
            JsonObject abJson = new Gson().toJsonTree(retryCounts).getAsJsonObject();
            saveToPrefs("onlineJsonAb", abJson.toString());
        }
    }

    /**
     * Returns "" for an unknown key or on any exception; when nothing has been parsed yet, it
     * first reads and parses both stored strings.
     */
    public String getParam(String key) {
        String value = "";
        try {
            if (cachedParams == null) {
                parseOnlineParams(
                        readFromPrefs("onlineJson2"),
                        readFromPrefs("onlineJsonAb")
                );
            }
            if (cachedParams.containsKey(key)) {
                value = cachedParams.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Read from preferences only once; an empty stored value is reported as null.
     */
    public String getZoneTime() {
        if (zoneTime == null) {
            zoneTime = SharedPreferencesUtil.getInstance().getString(
                    AppContextHolder.getAppContext(),
                    ossKey,
                    ""
            );
        }
        return TextUtils.isEmpty(zoneTime) ? null : zoneTime;
    }

    /**
     * Stored without the encryption applied by saveToPrefs, matching how loadCachedRequestHash
     * reads it.
     */
    public void setRequestHash(String hashValue) {
        requestHash = hashValue;
        SharedPreferencesUtil.getInstance().setStringWithTag(
                "onlineSp2",
                "REQUEST_HASH_KEY",
                hashValue
        );
    }

    /**
     * Reuses the stored "onlineJson2" instead of a new response: it is re-stamped with the current
     * request version, saved again with the given A/B object and re-parsed. If the stored text is
     * not a JSON object, the exception is only logged and nothing is saved or parsed.
     */
    public void applyCachedParams(Context context, JsonObject onlineJsonAb) {
        String paramStr = readFromPrefs("onlineJson2");
        try {
            JsonObject paramObject = (JsonObject) new JsonParser().parse(paramStr);
            paramObject.addProperty("_cur_req_ver", RequestVersionUtils.getInstance().getVersion(context));
            String newParamStr = paramObject.toString();
            saveOnlineJsonAb(onlineJsonAb);
            saveToPrefs("onlineJson2", newParamStr);
            parseOnlineParams(newParamStr, onlineJsonAb == null ? "" : onlineJsonAb.toString());
            ConfigUtils.log("请求缓存生效中，缓存参数配置 = " + newParamStr);
        } catch (Exception e) {
            ConfigUtils.log("请求缓存生效中，本地配置合并版本号失败" + ", exception:" + e.getMessage());
        }
    }

    /**
     * Zeroes both the fields and the stored values, so getServerNow returns 0 until setServerTime
     * runs again.
     */
    public void clearServerTime() {
        receivedAt = serverTime = 0L;
        SharedPreferencesUtil.getInstance().setLong(
                AppContextHolder.getAppContext(),
                durationKey,
                serverTime
        );
        SharedPreferencesUtil.getInstance().setLong(
                AppContextHolder.getAppContext(),
                startTimeKey,
                receivedAt
        );
    }

    /**
     * Returns 0 when no count is stored; a stored value that is not an integer makes
     * Integer.parseInt throw to the caller.
     */
    public int getRetryCount(String key) {
        key += "_RETRY_COUNT";
        String value = retryCounts.get(key);
        if (value != null) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    /**
     * A null element leaves the zone time unchanged.
     */
    public void setZoneTime(JsonElement e) {
        if (e != null) {
            String value = e.getAsString();
            if (value != null) {
                zoneTime = value;
                SharedPreferencesUtil.getInstance().setString(
                        AppContextHolder.getAppContext(),
                        ossKey,
                        value
                );
            }
        }
    }

    /**
     * Returns a copy, so changes made by callers do not reach cachedParams.
     */
    public HashMap<String, String> getAllParams() {
        if (cachedParams == null) {
            parseOnlineParams(
                    readFromPrefs("onlineJson2"),
                    readFromPrefs("onlineJsonAb")
            );
        }
        return new HashMap<>(cachedParams);
    }

    public boolean isParamsReceived() {
        return paramsReceived;
    }

    /**
     * The arrival moment comes from elapsedRealtime, which wall-clock changes do not affect. Both
     * values are persisted so that getServerNow still works after the process restarts.
     */
    public void setServerTime(JsonElement e) {
        if (e != null) {
            serverTime = e.getAsLong();
            receivedAt = SystemClock.elapsedRealtime();
            SharedPreferencesUtil.getInstance().setLong(
                    AppContextHolder.getAppContext(),
                    durationKey,
                    serverTime
            );
            SharedPreferencesUtil.getInstance().setLong(
                    AppContextHolder.getAppContext(),
                    startTimeKey,
                    receivedAt
            );
        }
    }

    public Map<String, String> getRetryMap() {
        return retryCounts;
    }
}
