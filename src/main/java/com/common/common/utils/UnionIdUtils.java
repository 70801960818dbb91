/*
 * Static accessors that read identifiers and settings from SharedPreferencesUtil and AppSettings.
 * The APPSFLY_ID value, company name and app key are cached in static fields after the first
 * non-empty read, while the device id and union id go through preferences on every call, with
 * failures logged and turned into empty strings. The preference keys for those two ids are built
 * once at class load by codec.KeyBuilder.decode.
 */
package com.common.common.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 读取并缓存统一标识、友盟 AppKey、公司名等信息的工具类
 */
public class UnionIdUtils {

    private static String appsflyId;
    private static String companyName;
    private static UnionIdUtils instance;
    private static String umengAppKey;
    private static final String deviceIdKey = codec.KeyBuilder.decode(new byte[]{},
            new byte[]{});
    private static final String unionIdKey = codec.KeyBuilder.decode(new byte[]{}, new byte[]{});
    private static final String cipherKeyA = codec.KeyBuilder.decode(new byte[]{},
            new byte[]{});
    private static final String cipherKeyB = codec.KeyBuilder.decode(new byte[]{}, new byte[]{});
    private static final String cipherKeyC = codec.KeyBuilder.decode(new byte[]{}, new byte[]{});
    private static final String cipherKeyD = codec.KeyBuilder.decode(new byte[]{}, new byte[]{});
    private static final String cipherKeyE = codec.KeyBuilder.decode(new byte[]{}, new byte[]{});

    private UnionIdUtils() {
    }

    public static String getAppsflyId(Context context) {
        // isEmpty treats null and empty alike, so an empty stored value is not cached and
        // preferences are consulted again on the next call.
        if (TextUtils.isEmpty(appsflyId)) {
            appsflyId = SharedPreferencesUtil.getInstance().getString(context, "APPSFLY_ID", "");
        }
        return appsflyId;
    }

    public static String getCompanyName() {
        if (TextUtils.isEmpty(companyName)) {
            String name = com.common.common.AppSettings.getString("COMPANY_NAME", "");
            // The stored setting is decrypted before caching, so callers receive plain text; if
            // decryption yields null or empty, the next call retries.
            companyName = CryptoUtils.decrypt(name, codec.KeyBuilder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
        }
        return companyName;
    }

    public static String getDeviceId(Context context) {
        try {
            // Not cached, so a value written by setDeviceId is seen on the next read.
            return SharedPreferencesUtil.getInstance().getString(context, deviceIdKey, "");
        } catch (Exception e) {
            LogUtil.logErrorTagged("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static UnionIdUtils getInstance() {
        if (instance == null) {
            instance = new UnionIdUtils();
        }
        return instance;
    }

    public static String getUmengAppKey(Context context) {
        // The context argument is unused; the value comes from the singleton's cached AppSettings
        // read.
        return getInstance().getCachedUmengAppKey();
    }

    public static String getUnionId(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, unionIdKey, "");
        } catch (Exception e) {
            LogUtil.logErrorTagged("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static void setDeviceId(Context context, String deviceId) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, deviceIdKey, deviceId);
        } catch (Exception e) {
            // Write failures are only logged; the caller gets no signal that the id was not
            // stored.
            LogUtil.logErrorTagged("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static void setUnionId(Context context, String unionId) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, unionIdKey, unionId);
        } catch (Exception e) {
            LogUtil.logErrorTagged("COM-UnionIdUtils", e.getMessage());
        }
    }

    public String getCachedUmengAppKey() {
        if (TextUtils.isEmpty(umengAppKey)) {
            umengAppKey = com.common.common.AppSettings.getString("UMENG_APPKEY", "");
        }
        return umengAppKey;
    }
}
