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
        try {
            String appKey = AppContextHolder.getAppKey();
            String versionName = AppContextHolder.getVersionName(context);
            String appIdentifier = AppContextHolder.getAppIdentifier();
            if (AppType.SDK.equals(AppContextHolder.getAppType())) {
                appKey = UnionIdUtils.getUmengAppKey(AppContextHolder.getAppContext());
            }
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long installTime = AppContextHolder.getInstallTime();
            simpleDateFormat.setTimeZone(timeZone);
            String installDate = simpleDateFormat.format(new Date(installTime));
            boolean debug = AppVersionUtil.getAppDebugStatic() != 0;
            HashMap hashMap = new HashMap();
            // Cached even when a later step fails, so partial params are kept
            map = hashMap;
            hashMap.put("_pkg", AppContextHolder.getPackageName(context));
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) {
                manufacturer = "UNKNOWN";
            }
            hashMap.put("_manufacturer", manufacturer);
            String brand = Build.BRAND;
            if (brand == null) {
                brand = "UNKNOWN";
            }
            hashMap.put("_brand", brand);
            hashMap.put("zone", AppContextHolder.getZone(context));
            hashMap.put("", CommonUtil.getAppId());
            String model = Build.MODEL;
            if (model == null) {
                model = "UNKNOWN";
            }
            hashMap.put("_dev_model", model);
            hashMap.put("_inst_time", installDate);
            hashMap.put("", AppInstallUtil.getInstance().getInstallVersion(context));
            hashMap.put("", AppContextHolder.getBuildVersion());
            hashMap.put("_os_version", Integer.valueOf(Build.VERSION.SDK_INT));
            hashMap.put("", ChannelUtil.getInstance().getChannel());
            hashMap.put("", ChannelUtil.getInstance().getChannelCodeCache());
            hashMap.put("_chnl_country", ChannelUtil.getInstance().getLocalRegionCache());
            hashMap.put("", ChannelUtil.getInstance().getAppChannel());
            hashMap.put("", ChannelUtil.getInstance().getChannelIdCache());
            hashMap.put("", appKey);
            hashMap.put("_dev_id", PrivacyPolicy.canCollectDeviceId() ? AppContextHolder.getDeviceId(false) : "");
            hashMap.put("", appIdentifier);
            hashMap.put("lang", LocaleUtils.getInstance().getLanguage(context));
            hashMap.put("_app_version", versionName);
            hashMap.put("is_new", Boolean.valueOf(isNewUser()));
            hashMap.put("_region", DevicesUtils.getRegion(context));
            addUserDay(hashMap, context);
            hashMap.put("client_callback", true);
            if (requestHash != null) {
                hashMap.put("cache_code", requestHash);
            }
            if (debug) {
                hashMap.put("is_test", true);
            }
            if (AppType.SDK.equals(AppContextHolder.getAppType())) {
                hashMap.put("proxy", "1");
            }
            if (!TextUtils.isEmpty(UnionIdUtils.getCompanyName())) {
                hashMap.put("_company_name", UnionIdUtils.getCompanyName());
            }
            hashMap.put("", 1.2d);
            Map<String, Object> userProperties = UserPropertyStore.getUserProperties();
            if (userProperties == null) {
                ConfigUtils.log("\u6ce8\u610f\uff0c\u7528\u6237\u8bbe\u7f6e\u7684\u7528\u6237\u5c5e\u6027\u83b7\u53d6\u4e0d\u5230");
            } else {
                ConfigUtils.log("\u7528\u6237\u8bbe\u7f6e\u7684\u7528\u6237\u5c5e\u6027\u4e3a = " + userProperties.toString());
                for (String key : userProperties.keySet()) {
                    hashMap.put(key, userProperties.get(key));
                }
            }
            Map<String, Object> parseJsonMap = ConfigUtils.parseJsonMap(AttributionStore.getAttributes());
            if (parseJsonMap == null || parseJsonMap.isEmpty()) {
                ConfigUtils.log("\u6ce8\u610f\uff0cuatt\u5c5e\u6027\u83b7\u53d6\u4e0d\u5230");
            } else {
                hashMap.putAll(parseJsonMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.cachedParams = map;
        return map;
    }

    private boolean isNewUser() {
        return AppLaunchDayTracker.getInstance().getDaysSinceFirstLaunch(AppContextHolder.getAppContext()) < 2;
    }

    private void addUserDay(Map<String, Object> map, Context context) {
        int launchDayCount = AppLaunchDayTracker.getInstance().getLaunchDayCount(context);
        if (launchDayCount != -1) {
            map.put("user_day", Integer.valueOf(launchDayCount));
        }
    }

    public void clearCache() {
        this.cachedParams = null;
    }
}
