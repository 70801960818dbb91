/*
 * Turns an online-config JSON response into stored parameters and a ParseResult. Server time and
 * zoneTime are stored first, whatever the code. Only code 0000 goes further: resultCache equal to
 * same reapplies the cached params with the new AB values, and anything else downloads OSS files
 * and then saves the hash and the new params. updated ends true only when that branch completes.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class ConfigParser {
    
    private final OnlineParamCache configStore;
    private final OssConfigLoader ossLoader;

    public ConfigParser(OnlineConfigLoader loader, OnlineParamCache paramCache, ConfigListeners listeners) {
        this.configStore = paramCache;
        this.ossLoader = new OssConfigLoader(loader, listeners);
    }

    ParseResult parseResponse(Context context, String response) {
        // Stays (false, false) for any code other than 0000; an exception is logged, and the flags
        // set so far are returned.
        ParseResult result = new ParseResult(false, false);
        
        try {
            JsonObject json = new JsonParser().parse(response).getAsJsonObject();
            
            // Store the server time fields of the response
            configStore.setServerTime(json.get("unixTimeStamp"));
            configStore.setZoneTime(json.get("zoneTime"));

            JsonElement codeElement = json.get("code");
            if (codeElement.isJsonPrimitive()) {
                JsonPrimitive codeValue = codeElement.getAsJsonPrimitive();
                String code = codeValue.getAsString();
                ConfigUtils.log("" + code);

                if ("0000".equals(code)) {
                    // Extract ABTest values and param values from response
                    JsonElement abElement = json.get("abValueMap");
                    JsonObject abValueMap = (abElement != null) ? abElement.getAsJsonObject() : null;
                    // A missing paramValueMap gives null here, which makes isSameCache throw and
                    // ends in the catch with updated still false.
                    JsonObject paramValueMap = (JsonObject) json.get("paramValueMap");

                    boolean sameCache = isSameCache(paramValueMap);
                    result.cached = sameCache;

                    if (sameCache) {
                        // Use cached configuration
                        configStore.applyCachedParams(context, abValueMap);
                    } else {
                        // Download configuration from OSS
                        boolean ossSuccess = ossLoader.downloadOssFiles(context, json);
                        // An OSS failure returns a fresh result, dropping the cached flag, and
                        // saves neither the hash nor the params.
                        if (!ossSuccess) {
                            ConfigUtils.log("请求OSS过程出现异常，本次请求不生效。");
                            return new ParseResult(false, false);
                        }

                        // Save new configuration
                        saveHash(json);
                        configStore.saveRequestConfig(context, paramValueMap, abValueMap);
                    }
                    result.updated = true;
                }
            }
        } catch (Exception e) {
            ConfigUtils.log("" + e);
        }
        
        return result;
    }

    private void saveHash(JsonObject json) {
        // An empty hash is logged but not stored, so the previously saved hash stays.
        if (json.has("resultHashCode")) {
            String hash = json.get("resultHashCode").getAsString();
            if (!TextUtils.isEmpty(hash)) {
                configStore.setRequestHash(hash);
            }
            ConfigUtils.log("保存下发的参数配置，hash = " + hash);
        }
    }

    private boolean isSameCache(JsonObject json) {
        if (json.has("resultCache")) {
            // Only the exact string same counts; a missing key or any other value means the params
            // changed.
            return "same".equals(json.get("resultCache").getAsString());
        }
        return false;
    }
}
