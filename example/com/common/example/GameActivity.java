/*
 * A host Activity whose onCreate runs each example against the SDK in a fixed order and prints
 * every result with a [game] prefix. Utilities, consent, callbacks, pay, online config and stats
 * run first, and the ad and login sections run after them. Several sections write the app's
 * manifest meta-data or test files that later SDK reads pick up. The other example classes print
 * through the same helper, so all output shares one format.
 */
package com.common.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import app.config.OnlineConfigManager;

import app.consent.UmpConsentHelper;

import com.common.ad.googlepay.api.response.QuerySubsResponseV3;
import com.common.ad.googlepay.config.ErrorCode;
import com.common.ad.googlepay.core.state.GoogleMachineEnum;
import com.common.common.AppContextHolder;
import com.common.common.utils.ActivityLifecycleCallbackUtils;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.MemoryUtil;
import com.common.common.utils.UnionIdUtils;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;

import java.util.Collections;

import app.callback.GameCallbackHelper;
import game.GameHost;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import remotecfg.ConfigServer;

import analytics.AnalyticsService;
import announcement.AnnouncementStats;
import app.statfilter.StatFilter;
import app.statfilter.StatReporter;
import pay.performance.PayPerformance;

/** The game's part: a game screen that calls the SDK's public entries and prints what they give. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showUtils();
        showConsent();
        showCallbacks();
        showPay();
        showConfig();
        showStats();
        // The ad and login sections run after showStats, so the analytics list it printed holds
        // only events from the earlier sections.
        AdsExample.showVungle(this);
        AdsExample.showApplovinAndIronSource(this);
        AdsExample.showTradPlus(this);
        AdsExample.showBidMachine(this);
        AdsExample.showInitManagers(this);
        LoginExample.show(this);
        AdsExample.showPangle(this);
        AdsExample.showMoloco(this);
        AdsExample.showMintegral(this);
    }

    /**
     * Shared by every example class; string concatenation prints a null value as null.
     */
    static void print(String what, Object value) {
        System.out.println("[game] " + what + ": " + value);
    }

    private void showUtils() {
        print("channel", ChannelUtil.getInstance().getChannel());
        print("channel group", ChannelUtil.getInstance().getChannelGroup());
        print("friend channel", ChannelUtil.getInstance().getFriendChannel());
        print("version", AppContextHolder.getVersionName(this));
        print("days since first launch", AppLaunchDayTracker.getInstance().getDaysSinceFirstLaunch(this));
        print("launch day count", AppLaunchDayTracker.getInstance().getLaunchDayCount(this));
        // The id is set first, so the getter below prints the value just written.
        UnionIdUtils.setDeviceId(this, "device-0001");
        print("device id", UnionIdUtils.getDeviceId(this));
        print("48dp in px", CommonUtil.dpToPx(this, 48));
        // 3 * 1024 * 1024 is 3145728 bytes, which is the size handed to formatSize.
        print("3 MB formatted", MemoryUtil.formatSize(3 * 1024 * 1024));
        print("top activity", ActivityLifecycleCallbackUtils.getInstance(this).getTopActivity());
        // A tester's test-model file, with "_cn" beside it, read as at the start: region cn of the manifest's PublishLocal.
        File model = new File(LogUtil.testModelPath);
        File region = new File(LogUtil.testModelPath + "_cn");
        try {
            // Creates the parent directories if they are missing, then the two empty files, before
            // LogUtil and ChannelUtil read them again.
            model.getParentFile().mkdirs();
            model.createNewFile();
            region.createNewFile();
            LogUtil.initTestModel(this);
            ChannelUtil.getInstance().init(this);
            print("local region with the test-model file and _cn", ChannelUtil.getInstance().getLocalRegion());
        } catch (java.io.IOException e) {
            print("test-model file failed", e);
        }
        // The files are deleted and initTestModel is run again outside the try, so later steps see
        // the state without the files even when creating them failed.
        model.delete();
        region.delete();
        LogUtil.initTestModel(this);
    }

    private void showConsent() {
        // the UMP stand-in: a consent form is required and the user agrees
        UserMessagingPlatform.formRequired = true;
        UserMessagingPlatform.userPurposeConsents = "1";
        UmpConsentHelper helper = UmpConsentHelper.getInstance();
        // Both consent flags are read inside the result callback, so they are printed once the
        // request has finished rather than when it starts.
        helper.requestConsentIfNeeded(this, (reqId, code, msg) -> {
            print("consent result (reqId, code, msg)", reqId + ", " + code + ", " + msg);
            print("ump consent granted", helper.isUmpConsentGranted(this));
            print("tag consent granted", helper.isTagConsentGranted(this));
        });
    }

    private void showCallbacks() {
        GameCallbackHelper helper = GameCallbackHelper.getInstance();
        print("callback helper", helper.getClass().getSimpleName());
        helper.loginCallback2(-1, "{\"userId\":\"u-1\"}");
        helper.backKeyBoardCallback();
        helper.startRestoreStaticCallback2(Collections.singletonList(Collections.singletonMap("sku", "gem_1")));
        helper.showInterstitialResultCallback2(1);
        helper.adValueCallback("adz_1", 0.25, null);
        // Every helper call above ends in GameHost, so this list shows what the game received from
        // them.
        for (GameHost.Received r : GameHost.getReceived()) {
            print("game received", r);
        }
    }

    private void showPay() {
        print("purchase state 3", GoogleMachineEnum.fromCode(3) + ", paid: " + GoogleMachineEnum.isPaySuccess(3));
        print("pay error", ErrorCode.SIGN_ERR.code + " " + ErrorCode.SIGN_ERR.msg);
        // Gson fills QuerySubsResponseV3 from the literal, so the nested getters reach the first
        // order's endTimeOfPeriod.
        QuerySubsResponseV3 subs = new Gson().fromJson(
                "{\"data\":{\"payOrderDtoList\":[{\"orderNo\":\"o-1\",\"endTimeOfPeriod\":1702592000000}]}}", QuerySubsResponseV3.class);
        print("subscription o-1 ends", subs.getData().getPayOrderDtoList().get(0).getEndTimeOfPeriod());
    }

    /** Starts the config server stand-in, points the SDK at it, reloads and prints the online parameters. */
    private void showConfig() {
        try {
            // Reads the parameters from example/remotecfg-params.json, a path relative to the
            // working directory.
            ConfigServer server = ConfigServer.start(new File("example/remotecfg-params.json"), 0);
            // The host app's manifest meta-data REMOTECFG_URL names the config server; Robolectric is the host here.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData
                    .putString("REMOTECFG_URL", server.getUrl());
            // The success listener counts the latch down. await gives false if no load succeeded
            // within 10 s, and the parameters are printed either way.
            CountDownLatch loaded = new CountDownLatch(1);
            OnlineConfigManager.getInstance().addConfigSuccessListener(loaded::countDown);
            OnlineConfigManager.getInstance().reloadConfig();
            print("online params loaded", loaded.await(10, TimeUnit.SECONDS));
            print("online params", OnlineConfigManager.getInstance().getAllConfigs());
            print("online param level_table", OnlineConfigManager.getInstance().getConfig("level_table"));
            // The server is stopped only when no earlier step in the try threw.
            server.stop();
        } catch (Exception e) {
            print("online params failed", e);
        }
    }

    /** Reports a few events as the game plays; prints what the stats filter tracks and what reached analytics. */
    private void showStats() {
        HashMap<String, Object> start = new HashMap<>();
        start.put("game_name", "forest");
        StatReporter.onEvent("start", start, 1);
        // level copies start and adds the mode fields, so game_start carries game_name too; the
        // last two events send empty maps.
        HashMap<String, Object> level = new HashMap<>(start);
        level.put("mode_name", "story");
        level.put("mode_level", 3);
        StatReporter.onEvent("game_start", level, 1);
        StatReporter.onEvent("chest_opened", new HashMap<>(), 1);
        StatReporter.onEvent("ui_open", new HashMap<>(), 1);
        AnnouncementStats.reportClose(1);
        PayPerformance.startCreateOrder();
        try {
            // The 5 ms sleep puts measurable time between startCreateOrder and finishCreateOrder.
            Thread.sleep(5);
        } catch (InterruptedException ignored) {
        }
        PayPerformance.finishCreateOrder(true, "o-1");
        print("game info", StatFilter.getInstance().getGameInfo());
        print("last event", StatFilter.getInstance().getLastEvent());
        for (AnalyticsService.Event event : AnalyticsService.getEvents()) {
            print("analytics received", event);
        }
    }
}
