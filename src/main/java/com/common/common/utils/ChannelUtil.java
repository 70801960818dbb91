/*
 * Resolves and persists an app's distribution channel, its numeric ids and a region tag, all
 * through one shared ChannelUtil instance. Channel strings come from manifest metadata read
 * through AppInfoUtil. They take three forms: a single name, names joined by "|", or name:weight
 * pairs joined by "|". getChannel picks one entry, possibly at random by weight, and saveChannel
 * stores it with its ids in SharedPreferencesUtil, so later launches reuse the same pick. The
 * region comes from a PublishLocal setting matched against the device locale. init must run first,
 * because several methods read and write preferences through the stored context; init also applies
 * test overrides when marker files exist.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.common.common.SdkConfig;
import com.common.common.AppType;
import com.common.common.AppContextHolder;
import com.common.common.AppVersionUtil;
import com.common.common.Channel;
import com.common.common.AppSettings;

import appinfo.AppInfoUtil;
import codec.KeyBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChannelUtil {

    private static final String localPublishKey = KeyBuilder.decode(new byte[]{}, new byte[]{});

    private static final String adChannelKey = KeyBuilder.decode(new byte[]{}, new byte[]{});

    private static final String channelNameKey = KeyBuilder.decode(new byte[]{}, new byte[]{});

    private static final String testModelKey = KeyBuilder.decode(new byte[]{}, new byte[]{});

    /**
     * Not final like the keys around it, yet the constructor never reassigns it, so the group is
     * always read under this literal.
     */
    private static String channelGroupKey = "CHANNEL_GROUP";

    /**
     * Reassigned by the constructor for SDK app types; it names both the metadata entry holding
     * the channel string and the preference entry holding the chosen channel.
     */
    private static String umengChannelKey = "UMENG_CHANNEL";

    private static String channel2Key = KeyBuilder.decode(new byte[]{}, new byte[]{});

    /**
     * Preference key for the channel index passed to saveChannel; setExternalChannelId also writes
     * it.
     */
    private static String umengChannelIdKey = "UMENG_CHANNEL_ID";

    /**
     * Preference key for the ad group id, which is the coin-flip value for AB-eligible picks and
     * -1 otherwise.
     */
    private static String umengChannelAdIdKey = "UMENG_CHANNEL_AD_ID";

    private static final Pattern emptyPattern = Pattern.compile("");

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ChannelUtil instance;

    /**
     * Set by init; methods that pass it to SharedPreferencesUtil need init to have run, and only
     * setExternalChannelId checks it for null.
     */
    private Context context;

    private String channelGroup;

    /**
     * Saved channel index as text, filled by saveChannelIds or from preferences by
     * getChannelCodeCache.
     */
    private String channelGroupId;

    @Nullable
    private String channelMeta = "";

    private String channel2Meta = "";

    private String publishLocalMeta = "";

    /**
     * Chosen channel cached in memory; once set, even to an empty string, getChannel returns it
     * without reading preferences or metadata again.
     */
    private String channelName;

    /**
     * Empty means not yet computed, so getFriendChannel keeps retrying until it gets a non-empty
     * value.
     */
    private String friendChannel = "";

    /**
     * Region override set by loadTestChannel; when non-empty, getLocalRegion returns it before any
     * other source.
     */
    private String localChannel;

    private String localRegionCache;

    /**
     * Set together with testIndex by loadTestChannel when a channel marker file exists; a
     * testIndex of -1 means there is no override.
     */
    private String testChannel;

    private int testIndex = -1;

    /**
     * Lazily reads the raw channel string from manifest metadata; the read is retried on each call
     * while the result is empty, and a failure leaves the current value in place.
     */
    public String getChannelMeta() {
        if (TextUtils.isEmpty(channelMeta)) {
            try {
                channelMeta = AdStringUtils.valueOf(AppInfoUtil.getApplicationInfo(AppContextHolder.getContext()).metaData.get(umengChannelKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channelMeta;
    }

    /**
     * 保存渠道标识
     */
    public String saveChannel(String channel, int channelId, int adChannelId) {
        // A channel containing the literal checked here, or any channel when channelEndWithLocal
        // is on, gets the region appended, e.g. "chan" with region "EU" becomes "chan-EU"; the
        // stored and returned name both include the suffix.
        boolean channelEndWithLocal = AppSettings.getBoolean("channelEndWithLocal", false);
        if (channel.contains("google") || channelEndWithLocal) {
            channel += "-" + getLocalRegion();
        }
        // Persisting all three values lets getChannel, getSavedChannelId and getChannelId return
        // the same pick on later runs.
        SharedPreferencesUtil.getInstance().setString(context, umengChannelKey, channel);
        SharedPreferencesUtil.getInstance().setInt(context, umengChannelIdKey, channelId);
        SharedPreferencesUtil.getInstance().setInt(context, umengChannelAdIdKey, adChannelId);
        LogUtil.logDebug("COM-ChannelUtil", "渠道," + "channel=" + channel + ", channel id = " + channelId + "" + adChannelId);
        this.channelName = channel;
        return channelName;
    }

    /**
     * Same lazy, retry-while-empty metadata read as getChannelMeta, under channel2Key.
     */
    public String getChannel2() {
        if (TextUtils.isEmpty(channel2Meta)) {
            try {
                channel2Meta = AdStringUtils.valueOf(AppInfoUtil.getApplicationInfo(AppContextHolder.getContext()).metaData.get(channel2Key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channel2Meta;
    }

    /**
     * Resolves the region in priority order: the test override, then the value persisted under
     * APPLocal, then a lookup in the PublishLocal setting.
     */
    public String getLocalRegion() {
        if (!TextUtils.isEmpty(localChannel)) {
            return localChannel;
        }
        // An empty persisted value counts as absent, so an empty result is recomputed on every
        // call.
        String localRegion = SharedPreferencesUtil.getInstance().getString(context, "APPLocal", "");
        if (!TextUtils.isEmpty(localRegion)) {
            LogUtil.logDebug("COM-ChannelUtil", "" + localRegion);
            return localRegion;
        }

        String deviceLocal = DevicesUtils.getDeviceLocal(context);
        // languageLocal and timeZoneLocal only feed the debug log below.
        String languageLocal = LocaleUtils.getInstance().getLanguageLocal(context);
        String timeZoneLocal = DevicesUtils.getTimeZoneLocal(context);
        String local = "";
        // Read from AppSettings here, whereas loadTestChannel reads PublishLocal from manifest
        // metadata through getPublishLocal; the value is used only when it contains a colon.
        String publishLocal = AppSettings.getString("PublishLocal", "");
        if (publishLocal != null && publishLocal.length() != 0 && publishLocal.contains(":")) {
            local = publishLocal;
        }
        LogUtil.logDebug("COM-ChannelUtil", "" + languageLocal + "" + timeZoneLocal + "" + deviceLocal + "" + local);
        // Entries are suffix:region pairs joined by commas, and the loop never breaks, so the last
        // entry whose suffix ends the device locale wins. Example: "CN:asia,US:na" with device
        // locale "en_US" yields "na". With no match, or an empty setting whose single empty entry
        // has no colon, the region stays empty.
        String[] localList = local.split(",");
        String region = "";
        if (localList != null && localList.length > 0) {
            for (String aLocalList : localList) {
                String li[] = aLocalList.split(":");
                if (li.length == 2) {
                    if (deviceLocal.endsWith(li[0])) {
                        region = li[1];
                    }
                }
            }
        }
        LogUtil.logDebug("COM-ChannelUtil", "首次获取地区:" + region);
        SharedPreferencesUtil.getInstance().setString(context, "APPLocal", region);
        return region;
    }

    /**
     * True when the metadata channel string lists several entries with the | separator.
     */
    public boolean hasMultiChannel() {
        String channel = getChannelMeta();
        if (channel != null) {
            return channel.contains("|");
        }
        return false;
    }

    /**
     * Returns -1 whenever AppInstallUtil reports that the install version changed, so callers such
     * as saveChannelIds treat the ad group as missing.
     */
    public int getChannelId() {
        if (!AppInstallUtil.getInstance().isInstallVersionUnchanged(context)) return -1;
        int channelId;
        try {
            // If the stored value cannot be read as an int, the fallback reads it as a string and
            // parses it with a default of -1.
            channelId = SharedPreferencesUtil.getInstance().getInt(context, umengChannelAdIdKey, -1);
        } catch (Exception e) {
            LogUtil.logError("获取渠道ID出错:" + e.getMessage());
            try {
                String id = SharedPreferencesUtil.getInstance().getString(context, umengChannelAdIdKey, "-1");
                channelId = AdStringUtils.parseInt(id, -1);
            } catch (Exception e1) {
                LogUtil.logError("获取渠道ID出错2:" + e1.getMessage());
                channelId = -1;
            }
        }
        return channelId;

    }

    private String firstChannelCache;

    /**
     * Checks the memory cache, then a persisted copy, then getFirstChannel; a freshly computed
     * value is persisted so later launches skip the metadata parse.
     */
    public String getFirstChannelCache() {
        if (firstChannelCache == null) {
            String channel = SharedPreferencesUtil.getInstance().getString(AppContextHolder.getContext(), "", null);
            if (channel == null) {
                channel = getInstance().getFirstChannel();
                SharedPreferencesUtil.getInstance().setString(AppContextHolder.getContext(), "", channel);
            }
            firstChannelCache = channel;
        }
        return firstChannelCache;
    }

    /**
     * Returns the channel index as text; the sentinel -9999 means nothing was persisted yet, and
     * saveChannelIds then fills channelGroupId.
     */
    public String getChannelCodeCache() {
        if (channelGroupId == null) {
            int groupId = SharedPreferencesUtil.getInstance().getInt(AppContextHolder.getContext(), "", -9999);
            if (-9999 == groupId) {
                saveChannelIds();
            } else {
                channelGroupId = "" + groupId;
            }
        }
        return channelGroupId;
    }

    /**
     * Returns the first | entry with any :weight removed, e.g. "a:1|b:3" gives "a". The result is
     * empty when metadata is empty or the read fails, and unlike getChannel there is no random
     * pick.
     */
    public String getFirstChannel() {
        String channel = "";
        try {
            String meta = ChannelUtil.getInstance().getChannelMeta();
            if (meta != null && !meta.isEmpty()) {
                String[] groups = meta.split("\\|");
                channel = groups[0];
                if (channel.contains(":"))
                    channel = channel.substring(0, channel.indexOf(":"));
                LogUtil.logDev("" + channel);
            } else {
                LogUtil.logDev("渠道标识为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Manifest metadata form of PublishLocal, read lazily and retried while empty; loadTestChannel
     * uses it to find region markers.
     */
    public String getPublishLocal() {
        if (TextUtils.isEmpty(publishLocalMeta)) {
            try {
                publishLocalMeta = AdStringUtils.valueOf(AppInfoUtil.getApplicationInfo(AppContextHolder.getContext()).metaData.get("PublishLocal"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return publishLocalMeta;
    }

    private String channelGroupCache;

    /**
     * Uses the same memory, then persisted, then computed-and-persisted order as
     * getFirstChannelCache, with getChannelGroup as the source.
     */
    public String getChannelGroupCache() {
        if (channelGroupCache == null) {
            String group = SharedPreferencesUtil.getInstance().getString(AppContextHolder.getContext(), "", null);
            if (group == null) {
                group = getInstance().getChannelGroup();
                SharedPreferencesUtil.getInstance().setString(AppContextHolder.getContext(), "", group);
            }
            channelGroupCache = group;
        }
        return channelGroupCache;
    }

    /**
     * Returns the test index from loadTestChannel when one is set. Otherwise it returns the stored
     * channel index, using the same int-then-string fallback as getChannelId, or -1 when nothing
     * is stored.
     */
    public int getSavedChannelId() {
        if (testIndex != -1)
            return testIndex;
        int channelId;
        try {
            channelId = SharedPreferencesUtil.getInstance().getInt(context, umengChannelIdKey, -1);
        } catch (Exception e) {
            LogUtil.logError("获取渠道ID出错:" + e.getMessage());
            try {
                String id = SharedPreferencesUtil.getInstance().getString(context, umengChannelIdKey, "-1");
                channelId = AdStringUtils.parseInt(id, -1);
            } catch (Exception e1) {
                LogUtil.logError("获取渠道ID出错2:" + e1.getMessage());
                channelId = -1;
            }
        }
        return channelId;
    }


    /**
     * Derives both cached ids from the stored channel index and ad group id; if the ad group id is
     * -1, getChannel is called to make a pick and both values are read again.
     */
    private void saveChannelIds() {
        //渠道编号
        int savedId = getInstance().getSavedChannelId();
        int channelId = getInstance().getChannelId();
        if (channelId == -1) {
            getInstance().getChannel();
            savedId = getInstance().getSavedChannelId();
            channelId = getInstance().getChannelId();
        }
        // An index of 0 or -1 maps to "9" when the ad group is 1 and to "0" otherwise, while any
        // other index is kept. Example: index -1 with ad group 1 gives "9", and index 2 gives "2".
        // channelGroupId keeps the raw index, so it can be "-1".
        channelIdCache = (savedId == 0 || savedId == -1) ? (channelId == 1 ? "9" : "0") : savedId + "";
        channelGroupId = savedId + "";
        // Both strings are built from ints, so these parseInt calls cannot throw.
        SharedPreferencesUtil.getInstance().setInt(AppContextHolder.getContext(), "", Integer.parseInt(channelIdCache));
        SharedPreferencesUtil.getInstance().setInt(AppContextHolder.getContext(), "", Integer.parseInt(channelGroupId));
    }

    private String channelIdCache;

    /**
     * Uses the same -9999 sentinel scheme as getChannelCodeCache, filling channelIdCache instead.
     */
    public String getChannelIdCache() {
        if (channelIdCache == null) {
            int index = SharedPreferencesUtil.getInstance().getInt(AppContextHolder.getContext(), "", -9999);
            if (-9999 == index) {
                saveChannelIds();
            } else {
                channelIdCache = "" + index;
            }
        }
        return channelIdCache;
    }

    /**
     * Compares the friend channel with three store constants from Channel by equality, so it
     * matches only when getFriendChannel returned the bare name without a region suffix.
     */
    public boolean isSpecialStore() {
        String friend = getFriendChannel();
        return Channel.GOOGLE.equals(friend) || Channel.SAMSUNG.equals(friend) || Channel.AMAZON.equals(friend);
    }

    /**
     * Swaps the four non-final static keys for KeyBuilder values when the app type is SDK. This
     * runs once, when getInstance first builds the singleton, so every instance method sees the
     * same keys.
     */
    private ChannelUtil() {
        if (AppType.SDK.equals(AppContextHolder.getAppType())) {
            umengChannelKey = KeyBuilder.decode(new byte[]{}, new byte[]{});
            channel2Key = KeyBuilder.decode(new byte[]{}, new byte[]{});
            umengChannelIdKey = KeyBuilder.decode(new byte[]{}, new byte[]{});
            umengChannelAdIdKey = KeyBuilder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * The unsynchronised check keeps later calls lock-free; the second check inside the lock stops
     * two threads from each building an instance.
     */
    public static ChannelUtil getInstance() {
        if (instance == null) {
            synchronized (ChannelUtil.class) {
                if (instance == null) {
                    instance = new ChannelUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Holds one name:weight entry, its position in the metadata list, and the [lower, upper] slice
     * of 0 to 1 that getChannel assigns from the running weight total.
     */
    static class ChannelWeight {
        private int weight;
        private double upper;
        private double lower;
        private int index;
        private String name;

        public ChannelWeight(int index, int weight, String name) {
            this.index = index;
            this.weight = weight;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getWeight() {
            return weight;
        }

        public double getUpper() {
            return upper;
        }

        public void setLower(double lower) {
            this.lower = lower;
        }

        public double getLower() {
            return lower;
        }

        public void setUpper(double upper) {
            this.upper = upper;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 如果开启了广告A/B测试则在渠道名末尾拼接9
     *
     * @param channel 渠道名
     */
    private String appendAbSuffix(String channel) {
        // A trailing "1" becomes "9", and any other name gets "9" appended, e.g. "store1" and
        // "store" both give "store9"; with the ads AB test off, the name is unchanged.
        if (AppVersionUtil.isAdsABTest()) {
            if (channel.endsWith("1")) {
                channel = channel.substring(0, channel.length() - 1) + "9";
            } else {
                channel += "9";
            }
        }
        return channel;
    }

    /**
     * Test hook that runs only when logging is enabled; marker files are looked up beside
     * testModelPath, which by default points under the external storage APP_TOOLS folder and
     * carries the app key.
     */
    private void loadTestChannel(Context context) {
        if (!LogUtil.isLogEnabled()) return;
        String channel = getChannelMeta();
        String testModelPath = LogUtil.testModelPath;
        if (TextUtils.isEmpty(testModelPath)) {
            String appKey = CommonUtil.getAppKey(SdkConfig.appInfo.name, context);
            testModelPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "APP_TOOLS" + File.separator + appKey + "_CommonTestModel";
        }
        //渠道测试
        if (!TextUtils.isEmpty(channel) && channel.contains("|")) {
            // In a multi-entry channel string, the first entry whose marker file "<path>_<name>"
            // exists becomes testChannel, and its position becomes testIndex; these override
            // getChannel and getSavedChannelId.
            String[] channels = channel.split("\\|");
            for (int i = 0; i < channels.length; i++) {
                String chg = channels[i].split(":")[0];
                File ff = new File(testModelPath + "_" + chg);
                if (ff.exists()) {
                    testChannel = chg;
                    testIndex = i;
                    break;
                }
            }
        }
        //地区测试
        String publishLocal = getPublishLocal();
        // Region markers use the part after the colon of each comma-separated PublishLocal entry;
        // the first existing "<path>_<region>" sets localChannel and ends the method. A string
        // without a comma skips this check.
        if (!TextUtils.isEmpty(publishLocal) && publishLocal.contains(",")) {
            String[] localArray = publishLocal.split(",");
            for (int i = 0; i < localArray.length; i++) {
                String loc = localArray[i].split(":")[1];
                Log.e("COM-ChannelUtil", "init: " + loc);
                File ff = new File(testModelPath + "_" + loc);
                if (ff.exists()) {
                    localChannel = loc;
                    return;
                }
            }
        }
    }

    /**
     * Must run before any method that passes context to SharedPreferencesUtil; loadTestChannel
     * only sets fields, so calling init again can add overrides but never clears them.
     */
    public void init(Context context) {
        this.context = context;
        loadTestChannel(context);
    }

    /**
     * 获取渠道分组，未配置时返回空字符串
     */
    public String getChannelGroup() {
        // Read only once: a missing or failed read stores an empty string, which is non-null, so
        // later calls never retry the metadata.
        if (channelGroup == null) {
            try {
                channelGroup = AdStringUtils.valueOf(AppInfoUtil.getApplicationInfo(AppContextHolder.getContext()).metaData.get(channelGroupKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channelGroup == null) {
                //未配置渠道分组
                channelGroup = "";
            }
        }
        return channelGroup;
    }

    /**
     * 获取App渠道，未配置时返回空字符串
     */
    public String getAppChannel() {
        // Preferences win over metadata; a non-empty metadata value is copied into preferences,
        // while an empty result is not stored and is looked up again on the next call.
        String appChannel = SharedPreferencesUtil.getInstance().getString(context, channel2Key, "");
        if (!TextUtils.isEmpty(appChannel)) {
            return appChannel;
        }
        try {
            String channel2 = getChannel2();
            LogUtil.logDebug("COM-ChannelUtil", "getAppChannel2---channel2:" + channel2);
            if (!TextUtils.isEmpty(channel2)) {
                SharedPreferencesUtil.getInstance().setString(context, channel2Key, channel2);
                return channel2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logDebug("COM-ChannelUtil", KeyBuilder.decode(new byte[]{}, new byte[]{}));
        return "";
    }

    /**
     * Uses the same memory, then persisted, then computed-and-persisted order as the other cache
     * getters, with getLocalRegion as the source.
     */
    public String getLocalRegionCache() {
        if (localRegionCache == null) {
            String local = SharedPreferencesUtil.getInstance().getString(AppContextHolder.getContext(), "", null);
            if (local == null) {
                local = getInstance().getLocalRegion();
                SharedPreferencesUtil.getInstance().setString(AppContextHolder.getContext(), "", local);
            }
            localRegionCache = local;
        }
        return localRegionCache;
    }

    /**
     * 外部设置渠道ID
     */
    public void setExternalChannelId(int channelId) {
        // Ignored before init; only the channel index is written, so channelName and the cached id
        // strings keep their current values.
        if (context != null) {
            SharedPreferencesUtil.getInstance().setInt(context, umengChannelIdKey, channelId);
            LogUtil.logDev("外部设置渠道ID为:" + channelId);
        }
    }

    /**
     * 获取渠道标识
     */
    public String getChannel() {
        // Sources are tried in order: the test channel, the in-memory name, the persisted name,
        // then a fresh pick from metadata that saveChannel persists.
        if (!TextUtils.isEmpty(testChannel))
            return testChannel;
        if (channelName != null) return channelName;

        channelName = SharedPreferencesUtil.getInstance().getString(context, umengChannelKey, "");
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        try {
            String channel = getChannelMeta();
            // Empty metadata caches an empty name, so later calls return it without retrying for
            // the life of the instance.
            if (TextUtils.isEmpty(channel)) {
                LogUtil.logErrorTagged("COM-ChannelUtil", "");
                channelName = "";
                return channelName;
            }
            // Names joined by | without weights: a random index picks the entry and is saved as
            // the channel id. Only index 0 gets the AB coin flip; other entries are saved with ad
            // group -1.
            if (channel.contains("|") && !channel.contains(":")) {
                //多渠道。没有比例
                LogUtil.logDebug("COM-ChannelUtil", "多渠道。没有比例" + channel);
                String[] groups = channel.split("\\|");
                int index = CommonUtil.randomInt(0, (groups.length - 1));
                String cha = groups[index];
                if (index == 0) {
                    //第一个渠道，50%概率为AB组
                    int adChannelId = CommonUtil.randomInt(0, 1);
                    if (adChannelId == 0) {
                        return saveChannel(cha, index, adChannelId);
                    }
                    return saveChannel(appendAbSuffix(cha), index, adChannelId);
                }
                return saveChannel(cha, index, -1);
            } else if ((!channel.contains("|") || !channel.contains(":"))) {
                //单一渠道
                LogUtil.logDebug("COM-ChannelUtil", "只有单一渠道：" + channel);
                // Reached only when there is no | separator, so this is a single entry; any
                // :weight is cut off, the channel id is -1, and the ad group comes from the coin
                // flip.
                if (channel.contains(":")) channel = channel.substring(0, channel.indexOf(":"));
                int adChannelId = CommonUtil.randomInt(0, 1);
                if (adChannelId == 0) {
                    return saveChannel(channel, -1, adChannelId);
                }
                return saveChannel(appendAbSuffix(channel), -1, adChannelId);
            } else {
                //多渠道。有比例
                LogUtil.logDebug("COM-ChannelUtil", "多渠道。有比例：" + channel);
                // Every weighted entry must be name:weight with an integer weight; a parse failure
                // or a missing weight is caught below, shown as a toast, and yields an empty name.
                List<ChannelWeight> channelList = new ArrayList<>();
                String[] splits = channel.split("\\|");
                int weights = 0;
                int index = 0;
                for (String cl : splits) {
                    String[] kv = cl.split(":");
                    String name = kv[0];
                    int weight = Integer.parseInt(kv[1]);
                    weights += weight;
                    channelList.add(new ChannelWeight(index, weight, name));
                    index++;
                }
                // An all-zero total would leave every slice empty; this exception goes to the
                // catch below, which shows it as a toast.
                if (weights == 0) {
                    throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");
                }
                // Each entry gets the slice from the running total before it to the running total
                // after it, divided by the sum. Example: "a:1|b:3" gives a [0, 0.25] and b [0.25,
                // 1], so rnd 0.6 picks b with index 1 and ad group -1. Slices are tested in order,
                // so a value on a shared edge goes to the earlier entry.
                double rnd = Math.random();
                LogUtil.logDebug("COM-ChannelUtil", "渠道随机数：" + rnd);
                double rep = weights * 1.0;
                int current = 0;
                for (int i = 0; i < channelList.size(); i++) {
                    ChannelWeight channelWeight = channelList.get(i);
                    channelWeight.setLower(current / rep);
                    current += channelWeight.getWeight();
                    channelWeight.setUpper(current / rep);
                    // Skips entries while the running total is still zero, i.e. leading
                    // zero-weight entries.
                    if (current > 0) {
                        if (rnd >= channelWeight.getLower() && rnd <= channelWeight.getUpper()) {
                            LogUtil.logDebug("COM-ChannelUtil", "渠道随机数匹配到的区间：" + channelWeight.getLower() + "" + channelWeight.getUpper());
                            int indexCh = channelWeight.getIndex();
                            LogUtil.logDebug("COM-ChannelUtil", "" + indexCh);
                            String cname = channelWeight.getName();
                            LogUtil.logDebug("COM-ChannelUtil", "渠道随机数匹配到的渠道：" + cname);
                            // As in the unweighted case, only the first listed entry can receive
                            // the AB suffix.
                            if (indexCh == 0) {
                                //第一个渠道50%概率为AB组
                                int adChannelId = CommonUtil.randomInt(0, 1);
                                if (adChannelId == 0) {
                                    return saveChannel(cname, indexCh, adChannelId);
                                }
                                return saveChannel(appendAbSuffix(cname), indexCh, adChannelId);
                            }
                            return saveChannel(cname, indexCh, -1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are also shown on screen, then fall through to caching an empty name.
            LogUtil.logDebug("COM-ChannelUtil", "渠道读取异常：" + e.getMessage());
            ToastUtils.getInstance().showToastOnUiThread(context, "渠道读取异常:" + e.getMessage(), true);
        }
        // Reached on an exception or when no slice matched; the empty name is cached in memory but
        // not persisted.
        channelName = "";
        return channelName;
    }

    /**
     * 获取对外使用的渠道，google渠道或开启channelEndWithLocal时拼接地区
     */
    public String getFriendChannel() {
        // Uses the first metadata entry rather than getChannel's random pick, and applies the same
        // region suffix rule as saveChannel; the result is cached only when non-empty.
        if (!TextUtils.isEmpty(friendChannel)) return friendChannel;
        try {
            String channelStr = getChannelMeta();
            if (channelStr == null || channelStr.isEmpty()) {
                LogUtil.logDebug("COM-ChannelUtil", "友盟渠道为空");
            } else {
                String[] groups = channelStr.split("\\|");
                String channel = groups[0];
                if (channel.contains(":")) channel = channel.substring(0, channel.indexOf(":"));
                boolean channelEndWithLocal = AppSettings.getBoolean("channelEndWithLocal", false);
                if (channel.contains("google") || channelEndWithLocal)
                    channel += "-" + getLocalRegion();
                friendChannel = channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendChannel;
    }

}
