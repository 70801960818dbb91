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

    public Map<String, Object> getCommonParams(Context context, String str) {
        Map<String, Object> map = this.cachedParams;
        if (map != null) {
            if (str != null) {
                map.put("cache_code", str);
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
            String format = simpleDateFormat.format(new Date(installTime));
            boolean debug = AppVersionUtil.getAppDebugStatic() != 0;
            HashMap hashMap = new HashMap();
            // Cached even when a later step fails, so partial params are kept
            map = hashMap;
            hashMap.put("_pkg", AppContextHolder.getPackageName(context));
            String str2 = Build.MANUFACTURER;
            if (str2 == null) {
                str2 = "UNKNOWN";
            }
            hashMap.put("_manufacturer", str2);
            String str3 = Build.BRAND;
            if (str3 == null) {
                str3 = "UNKNOWN";
            }
            hashMap.put("_brand", str3);
            hashMap.put("zone", AppContextHolder.getZone(context));
            hashMap.put("", CommonUtil.getAppId());
            String str4 = Build.MODEL;
            if (str4 == null) {
                str4 = "UNKNOWN";
            }
            hashMap.put("_dev_model", str4);
            hashMap.put("_inst_time", format);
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
            if (str != null) {
                hashMap.put("cache_code", str);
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
            Map<String, Object> userProperties2 = UserPropertyStore.getUserProperties();
            if (userProperties2 == null) {
                ConfigUtils.log("\u6ce8\u610f\uff0c\u7528\u6237\u8bbe\u7f6e\u7684\u7528\u6237\u5c5e\u6027\u83b7\u53d6\u4e0d\u5230");
            } else {
                ConfigUtils.log("\u7528\u6237\u8bbe\u7f6e\u7684\u7528\u6237\u5c5e\u6027\u4e3a = " + userProperties2.toString());
                for (String str5 : userProperties2.keySet()) {
                    hashMap.put(str5, userProperties2.get(str5));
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
