/*
 * Tracks the current game, mode, level, video and difficulty from analytics events and decides
 * which events may be reported. handleEvent is the entry point: it keeps per-game, per-mode and
 * per-level start counts in shared preferences, writes the running total into the event's map and
 * updates the current context fields. It also adds recent network status to some events and
 * remembers the last event outside the known categories. Sampling checks compare one per-user
 * ratio, drawn once and persisted, with percentages from online config. One lazily built singleton
 * holds all this state, which callers read back through the getters.
 */
package app.statfilter;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.android.volley.RequestStatusRecord;
import com.android.volley.toolbox.Volley;
import com.common.common.AppContextHolder;
import com.common.common.AppVersionUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.AdStringUtils;
import com.common.common.utils.LogUtil;
import codec.KeyBuilder;
import app.config.OnlineConfigManager;
import appinfo.AppInfoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatFilter {
    private int gameLevel;
    private String gameName;
    private String modeName;
    private String videoName;
    private String mainGameName;
    /**
     * Zero means not yet loaded; getUserRatio fills it from preferences or a fresh random draw and
     * caches it here.
     */
    private int userRatio = 0;
    /**
     * Stays -1 until a start or continue event arrives; updateDifficulty then sets it from
     * mode_difficulty, passing -1 as the toInt fallback.
     */
    private int gameDifficultyValue = -1;
    /**
     * Raw config text last parsed, so loadFilter reparses only when the online value actually
     * changes.
     */
    private String lastFilterSource = "";
    /**
     * Set only by recordEvent, together with lastProperties, for events outside the game, pay, ad
     * and app lists.
     */
    private String lastEvent;
    private HashMap<String, Object> lastProperties;
    /**
     * Cleared and refilled by setEventProperties; getEventProperties hands out this same live map.
     */
    private final HashMap<String, Object> eventProperties = new HashMap<String, Object>(4);

    //游戏部分
    private final List<String> gameEvents = Arrays.asList("gaming", "mode_gaming", "level_gaming", "app_run", "ui_open", "ui_close", "element_use", "game_background");
    //video 部分事件
    private final List<String> videoEvents = Arrays.asList("video_show", "video_click", "video_play", "video_success", "video_unable", "", "video_fail");
    //pay 部分事件
    private final List<String> payEvents = Arrays.asList("pay_show", "pay_click", "pay_success", "pay_fail", "resume_request", "resume_success", "subscriptions_cancel", "subscriptions_over", "subscriptions_renew");
    //ads 部分事件
    private final List<String> adEvents = Arrays.asList(KeyBuilder.build(new byte[]{}, new byte[]{}), "ads_revenue", KeyBuilder.build(new byte[]{}, new byte[]{}), KeyBuilder.build(new byte[]{}, new byte[]{}), "ad_success_duration", KeyBuilder.build(new byte[]{}, new byte[]{}), "inters_show_level", "inters_click_level", "video_click_level", "Insertads_all", "Insertads_select", "Insertads_show", "Insertads_nonet", "Insertads_nonet_permission", "stay_ad", "stay_ads_show", "stay_ads_click", "stay_ads_destory", "stay_receiver", "stay_service", "staty_activity", "stay_permission");
    //app 部分事件
    private final List<String> appEvents = Arrays.asList("app_open", "start_act", "game_act", "app_home", "app_run_level", "app_close", "app_foreground", "app_background", "start_act_exception", KeyBuilder.build(new byte[]{}, new byte[]{}), "app_permisssion_agree", "get_config", "ads_revenue", "ads_user_value");
    /**
     * Events that addNetStatus tags with the recent Volley request result and business name.
     */
    private final List<String> adReportEvents = Arrays.asList("app_open", "insert_select", "insert_show", "insert_close", "video_click", "video_play", "video_success", "video_fail", KeyBuilder.build(new byte[]{}, new byte[]{}), KeyBuilder.build(new byte[]{}, new byte[]{}), "click_ad_cover_view", "terminate_ad_activity", "block_auto_popup_ad", "report_exception_vc_activity", "max_init_event", "app_exception", "user_feedback", "ad_game_reward");


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile StatFilter instance;
    /**
     * Null until online config supplies a non-empty list; recordEvent then drops any matching
     * event instead of storing it as the last event.
     */
    private List<String> lastEventFilter;

    private StatFilter() {
        loadFilter();
    }

    /**
     * Splits the last_event_filter config on commas and trims each entry, so "a, b" becomes [a,
     * b]. Runs at construction and again on app_home or app_run events. An empty config or a parse
     * exception keeps the previous filter.
     */
    private void loadFilter() {
        String eventFilter = OnlineConfigManager.getInstance().getConfig("last_event_filter");
        if (!TextUtils.isEmpty(eventFilter) && !eventFilter.equals(lastFilterSource)) {
            if (!TextUtils.isEmpty(eventFilter)) {
                try {
                    String[] eventArray = eventFilter.split(",");
                    List<String> eventList = new ArrayList<String>(Arrays.asList(eventArray));
                    for (int i = 0; i < eventList.size(); i++) {
                        String event = eventList.get(i).trim();
                        eventList.set(i, event);
                    }
                    lastEventFilter = eventList;
                    lastFilterSource = eventFilter;
                    LogUtil.d("COM-StatisticFilter", "在线参数下发的last event过滤列表为 = " + lastEventFilter.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void logDebug(String msg) {
        LogUtil.d("COM-StatisticFilter", msg);
    }

    /**
     * Reads the counter stored under the GAME_PARAM tag, default 0. Only start-type events
     * increment and save it; progress events just read it. Example: stored 2, a start returns and
     * saves 3, while a progress event returns 2.
     */
    private int incrementCount(String key, boolean increment) {
        int count = SharedPreferencesUtil.getInstance().getIntWithTag("GAME_PARAM", key, 0);
        if (increment) {
            count++;
            SharedPreferencesUtil.getInstance().setIntWithTag("GAME_PARAM", key, count);
        }
        logDebug(key + " count:" + count);
        return count;
    }

    /**
     * Only start, mode_start, game_start and game_continue carry the difficulty, so other events
     * leave the last value in place.
     */
    private void updateDifficulty(String eventID, HashMap<String, Object> map) {
        if ("start".equals(eventID) || "mode_start".equals(eventID) || "game_start".equals(eventID) || "game_continue".equals(eventID)) {
            gameDifficultyValue = AdStringUtils.toInt(map.get("mode_difficulty"), -1);
        }
    }

    public static StatFilter getInstance() {
        if (instance == null) {
            synchronized (StatFilter.class) {
                if (instance == null) {
                    instance = new StatFilter();
                }
            }
        }
        return instance;
    }

    /**
     * Events in any category list never become the last event. The map is kept by reference, so
     * later edits by the caller show up in getLastProperties.
     */
    private void recordEvent(String eventID, HashMap<String, Object> map) {
        if ("app_home".equals(eventID) || "app_run".equals(eventID)) {
            loadFilter();
        }
        if (!gameEvents.contains(eventID) && !payEvents.contains(eventID) && !adEvents.contains(eventID)
                && !appEvents.contains(eventID)) {
            if (lastEventFilter != null && lastEventFilter.contains(eventID)) {
                LogUtil.d("COM-StatisticFilter", "current event is filter by online filter, event = " + eventID);
                return;
            }
            lastEvent = eventID;
            lastProperties = map;
        }
    }

    private void recordVideoName(String eventID, HashMap<String, Object> map) {
        if (videoEvents.contains(eventID)) {
            videoName = AdStringUtils.asString(map.get("video_name"));
        }
    }

    /**
     * Mutates the caller's map in place and does nothing when Volley has no recent request info.
     */
    private void addNetStatus(String eventID, HashMap<String, Object> map) {
        RequestStatusRecord.RecentStatus recentRequestInfo = Volley.getRecentRequestInfo();
        if (recentRequestInfo == null) {
            return;
        }
        if (!adReportEvents.contains(eventID)) {
            return;
        }
        map.put("recent_net_status", recentRequestInfo.getRequestSuccess());
        map.put("recent_net_bizname", recentRequestInfo.getBizName());
    }

    public String getGameName() {
        return gameName;
    }

    public String getVideoName() {
        return videoName;
    }

    public int getGameDifficulty() {
        return gameDifficultyValue;
    }

    public HashMap<String, Object> getLastProperties() {
        return lastProperties;
    }

    /**
     * Clears the map first, so null, empty, "{}" or unparsable JSON all leave it empty. Gson turns
     * JSON numbers in an Object-valued map into Double.
     */
    public void setEventProperties(String json) {
        eventProperties.clear();
        if (TextUtils.isEmpty(json) || "{}".equals(json)) {
            return;
        }
        try {
            Map<String, Object> map = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (map != null && !map.isEmpty()) {
                eventProperties.putAll(map);
            }
        } catch (Exception e) {
            logDebug("parse properties failed, properties: " + json);
        }
    }

    /**
     * Reports are allowed when the user's ratio is at most the AdReportRatio percentage. Example:
     * ratio 30 passes with a config of 50 and fails with 20. A config of 0, the toInt fallback,
     * always denies.
     */
    public boolean isAdReportAllowed() {
        int ratio = getUserRatio();
        String config = AppVersionUtil.getOnlineConfigParams("AdReportRatio");
        int configRatio = AdStringUtils.toInt(config, 0);
        logDebug("AdReportRatio,mRatio:" + ratio + ",AdReportRatio:" + configRatio);
        if (configRatio == 0) {
            return false;
        }
        if (ratio <= configRatio) {
            return true;
        }
        return false;
    }

    public String getModeName() {
        return modeName;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public HashMap<String, Object> getEventProperties() {
        return eventProperties;
    }

    /**
     * The eventID and map must be non-null for counted events, since both are dereferenced.
     * ui_open, ui_close and element_use skip all bookkeeping and return the UI sampling result.
     * game_behavior returns its own sampling result. Every other event is updated in place and
     * returns true.
     */
    public boolean handleEvent(String eventID, HashMap<String, Object> map, int... allowed) {
        if (!eventID.equals("ui_open") && !eventID.equals("ui_close") && !eventID.equals("element_use")) {
            if ("game_behavior".equals(eventID)) {
                return isGameBehaviorAllowed();
            }
            // A start increments the per-game count, while gaming only reads it. Switching to a
            // different game clears the mode and level so stale context is not carried over.
            if (eventID.equals("start") || eventID.equals("gaming")) {
                String name = String.valueOf(map.get("game_name"));
                boolean stateSame = eventID.equals("start");
                int count = incrementCount(name, stateSame);
                map.put("total_count", count);
                if (stateSame) {
                    if (gameName != null && !gameName.equals(name)) {
                        modeName = "";
                        gameLevel = 0;
                    }
                    gameName = name;
                }
            }
            if (eventID.equals("mode_start") || eventID.equals("mode_gaming")) {
                String name = String.valueOf(map.get("game_name"));
                String mode = String.valueOf(map.get("mode_name"));
                // The count key joins game and mode, so game "puzzle" with mode "easy" gives
                // "puzzle_easy".
                String key = TextUtils.isEmpty(name) ? "" : name + "_" + mode;
                boolean stateSame = eventID.equals("mode_start");
                int count = incrementCount(key, stateSame);
                map.put("total_count", count);
                if (stateSame) {
                    // A change of mode resets the level; the game name is not compared here.
                    if ((modeName != null) && (!modeName.equals(mode))) {
                        gameLevel = 0;
                    }
                    this.gameName = name;
                    this.modeName = mode;
                }
            }

            // The key joins the non-empty parts with the level, so puzzle, easy, 3 gives
            // "puzzle_easy_3". Only game_start increments it. game_continue reads the count but
            // still updates the current game, mode and level; level_gaming changes neither.
            if (eventID.equals("game_start") || eventID.equals("level_gaming") || eventID.equals("game_continue")) {
                String name = String.valueOf(map.get("game_name"));
                String mode = String.valueOf(map.get("mode_name"));
                int level = AdStringUtils.toInt(map.get("mode_level"), 0);
                String key = TextUtils.isEmpty(name) ? "" : name + "_";
                key += (TextUtils.isEmpty(mode) ? "" : mode + "_");
                key += level;
                boolean state = eventID.equals("game_start");
                int count = incrementCount(key, state);
                map.put("total_count", count);

                if (eventID.equals("game_start") || eventID.equals("game_continue")) {
                    this.gameName = name;
                    this.modeName = mode;
                    this.gameLevel = level;
                }
            }
            recordVideoName(eventID, map);
            updateDifficulty(eventID, map);
            addNetStatus(eventID, map);
            // Only callers passing flag 1 in allowed let the event become a candidate for
            // lastEvent.
            if (FilterUtils.containsFlag(1, allowed)) {
                recordEvent(eventID, map);
            }
        } else {
            return isUiAndElementAllowed();
        }
        return true;
    }

    /**
     * Builds a new map on each call, using "undefine" for an empty game or mode name, with the
     * current level alongside.
     */
    public HashMap<String, Object> getGameInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(gameName)) {
            map.put("game_name", gameName);
        } else {
            map.put("game_name", "undefine");

        }
        if (!TextUtils.isEmpty(modeName)) {
            map.put("mode_name", modeName);
        } else {
            map.put("mode_name", "undefine");
        }
        map.put("mode_level", gameLevel);
        return map;
    }

    /**
     * The lookup order is the memory field, then preferences, then a new CommonUtil.randomInt(1,
     * 100) value that is saved. This keeps a user in the same sample across launches.
     */
    public int getUserRatio() {
        if (userRatio == 0 && (userRatio = SharedPreferencesUtil.getInstance().getInt(AppContextHolder.getContext(), "app_user_ratio", 0)) == 0) {
            userRatio = CommonUtil.randomInt(1, 100);
            SharedPreferencesUtil.getInstance().setInt(AppContextHolder.getContext(), "app_user_ratio", userRatio);
        }
        return userRatio;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    /**
     * Uses the same rule as isAdReportAllowed, with the GameBehaviorRatio config: allowed when the
     * ratio is at most the config value, and always denied when the value is 0.
     */
    public boolean isGameBehaviorAllowed() {
        int ratio = getUserRatio();
        int configRatio = AdStringUtils.toInt(AppVersionUtil.getOnlineConfigParams("GameBehaviorRatio"), 0);
        logDebug("GameBehaviorRatio,mRatio:" + ratio + ",GameBehaviorRatio:" + configRatio);
        if (configRatio == 0) {
            return false;
        }
        if (ratio <= configRatio) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same rule with UIAndElementRatio; handleEvent uses it for the ui_open, ui_close and
     * element_use events.
     */
    public boolean isUiAndElementAllowed() {
        int ratio = getUserRatio();
        int configRatio = AdStringUtils.toInt(AppVersionUtil.getOnlineConfigParams("UIAndElementRatio"), 0);
        logDebug("UIAndElementFilter,mRatio:" + ratio + ",UIAndElementRatio:" + configRatio);
        if (configRatio == 0) {
            return false;
        }
        if (ratio <= configRatio) {
            return true;
        }
        return false;
    }

    /**
     * The value is cached after the first successful read, and a missing MAIN_GAME_NAME meta-data
     * entry yields "". If the lookup throws, the field stays null and the next call tries again.
     */
    public String getMainGameName() {
        if (mainGameName == null) {
            try {
                ApplicationInfo appInfo = AppInfoUtil.getApplicationInfo(AppContextHolder.getContext());
                mainGameName = appInfo.metaData.get("MAIN_GAME_NAME") == null ? "" : AdStringUtils.asString(appInfo.metaData.get("MAIN_GAME_NAME"));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return mainGameName;
    }
}
