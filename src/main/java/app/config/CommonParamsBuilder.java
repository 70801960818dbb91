/*
 * Builds one map of app, device, channel, locale and user attributes and keeps it in cachedParams
 * for reuse. The first getCommonParams call fills the map field by field, then layers user
 * properties and attribution values on top. Later calls return that same map instance and only
 * refresh cache_code, user properties and user_day on it. clearCache drops the map so that the
 * next call rebuilds it.
 */
package app.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.attribution.AttributionStore;
import app.privacy.PrivacyPolicy;
import app.statfilter.UserPropertyStore;

import com.common.common.AppContextHolder;
import com.common.common.AppType;
import com.common.common.AppVersionUtil;
import com.common.common.utils.AppInstallUtil;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.UnionIdUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class CommonParamsBuilder {
    private Map<String, Object> cachedParams;

    /**
     * Returns the shared cached map itself, so every caller sees later changes to it. On the
     * cached path keys are only added or overwritten: a null requestHash keeps the previous
     * cache_code, and a launch-day count of -1 keeps the old user_day.
     */
    public Map<String, Object> getCommonParams(Context context, String requestHash) {
        Map<String, Object> map = this.cachedParams;
        if (map != null) {
            if (requestHash != null) {
                map.put("cache_code", requestHash);
            }
            Map<String, Object> userProperties = UserPropertyStore.getUserProperties();
            if (userProperties != null) {
                map.putAll(userProperties);
            }
            addUserDay(map, context);
            return map;
        }
        // If an exception is thrown before the map is created, map is still null, so null is
        // cached and returned and the next call tries the full build again.
        try {
            String appKey = AppContextHolder.getAppKey();
            String versionName = AppContextHolder.getVersionName(context);
            String appIdentifier = AppContextHolder.getAppIdentifier();
            // For the SDK app type the app key comes from UnionIdUtils instead of
            // AppContextHolder.
            if (AppType.SDK.equals(AppContextHolder.getAppType())) {
                appKey = UnionIdUtils.getUmengAppKey(AppContextHolder.getAppContext());
            }
            // The install time is always rendered in Asia/Shanghai, whatever the device zone; an
            // install time of 0 formats as 1970-01-01 08:00:00.
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long installTime = AppContextHolder.getInstallTime();
            simpleDateFormat.setTimeZone(timeZone);
            String installDate = simpleDateFormat.format(new Date(installTime));
            // Any nonzero debug status counts as debug, and debug later adds is_test.
            boolean debug = AppVersionUtil.getAppDebugStatic() != 0;
            // Cached even when a later step fails, so partial params are kept
            map = new HashMap<>();
            map.put("_pkg", AppContextHolder.getPackageName(context));
            String manufacturer = Build.MANUFACTURER;
            // Build fields can be null, so each one falls back to UNKNOWN rather than storing
            // null.
            if (manufacturer == null) {
                manufacturer = "UNKNOWN";
            }
            map.put("_manufacturer", manufacturer);
            String brand = Build.BRAND;
            if (brand == null) {
                brand = "UNKNOWN";
            }
            map.put("_brand", brand);
            map.put("zone", AppContextHolder.getZone(context));
            map.put("", CommonUtil.getAppId());
            String model = Build.MODEL;
            if (model == null) {
                model = "UNKNOWN";
            }
            map.put("_dev_model", model);
            map.put("_inst_time", installDate);
            map.put("", AppInstallUtil.getInstance().getInstallVersion(context));
            map.put("", AppContextHolder.getBuildVersion());
            map.put("_os_version", Build.VERSION.SDK_INT);
            map.put("", ChannelUtil.getInstance().getChannel());
            map.put("", ChannelUtil.getInstance().getChannelCodeCache());
            map.put("_chnl_country", ChannelUtil.getInstance().getLocalRegionCache());
            map.put("", ChannelUtil.getInstance().getAppChannel());
            map.put("", ChannelUtil.getInstance().getChannelIdCache());
            map.put("", appKey);
            // The device id is read only when PrivacyPolicy.canCollectDeviceId() is true;
            // otherwise the key is still present with an empty value.
            map.put("_dev_id", PrivacyPolicy.canCollectDeviceId() ? AppContextHolder.getDeviceId(false) : "");
            map.put("", appIdentifier);
            map.put("lang", LocaleUtils.getInstance().getLanguage(context));
            map.put("_app_version", versionName);
            // is_new is fixed at build time and is not refreshed on cached calls.
            map.put("is_new", isNewUser());
            map.put("_region", DevicesUtils.getRegion(context));
            addUserDay(map, context);
            map.put("client_callback", true);
            if (requestHash != null) {
                map.put("cache_code", requestHash);
            }
            if (debug) {
                map.put("is_test", true);
            }
            if (AppType.SDK.equals(AppContextHolder.getAppType())) {
                map.put("proxy", "1");
            }
            if (!TextUtils.isEmpty(UnionIdUtils.getCompanyName())) {
                map.put("_company_name", UnionIdUtils.getCompanyName());
            }
            map.put("", 1.2d);
            // User properties are copied after the built-in keys, so a property with the same name
            // replaces the built-in value.
            Map<String, Object> userProperties = UserPropertyStore.getUserProperties();
            if (userProperties == null) {
                ConfigUtils.log("\u6ce8\u610f\uff0c\u7528\u6237\u8bbe\u7f6e\u7684\u7528\u6237\u5c5e\u6027\u83b7\u53d6\u4e0d\u5230");
            } else {
                ConfigUtils.log("\u7528\u6237\u8bbe\u7f6e\u7684\u7528\u6237\u5c5e\u6027\u4e3a = " + userProperties.toString());
                for (String key : userProperties.keySet()) {
                    map.put(key, userProperties.get(key));
                }
            }
            // Attribution values are merged last and override both built-in keys and user
            // properties; a null or empty parse result is only logged.
            Map<String, Object> parseJsonMap = ConfigUtils.parseJsonMap(AttributionStore.getAttributes());
            if (parseJsonMap == null || parseJsonMap.isEmpty()) {
                ConfigUtils.log("\u6ce8\u610f\uff0cuatt\u5c5e\u6027\u83b7\u53d6\u4e0d\u5230");
            } else {
                map.putAll(parseJsonMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.cachedParams = map;
        return map;
    }

    /**
     * True when fewer than two days have passed since first launch: 0 or 1 gives true, and 2 gives
     * false.
     */
    private boolean isNewUser() {
        return AppLaunchDayTracker.getInstance().getDaysSinceFirstLaunch(AppContextHolder.getAppContext()) < 2;
    }

    /**
     * A count of -1 means no count is known, so user_day is left out, or left unchanged on a map
     * that already has it.
     */
    private void addUserDay(Map<String, Object> map, Context context) {
        int launchDayCount = AppLaunchDayTracker.getInstance().getLaunchDayCount(context);
        if (launchDayCount != -1) {
            map.put("user_day", launchDayCount);
        }
    }

    /**
     * Callers still holding the old map keep it; only the next getCommonParams call builds a fresh
     * one.
     */
    public void clearCache() {
        this.cachedParams = null;
    }
}
