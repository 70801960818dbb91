package com.common.example;

import android.app.Activity;
import android.os.Bundle;

import app.consent.UmpConsentHelper;

import com.common.common.AppContextHolder;
import com.common.common.utils.ActivityLifecycleCallbackUtils;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.MemoryUtil;
import com.common.common.utils.UnionIdUtils;
import com.google.android.ump.UserMessagingPlatform;

/** The game's part: a game screen that calls the SDK's public entries and prints what they give. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showUtils();
        showConsent();
    }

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
        UnionIdUtils.setDeviceId(this, "device-0001");
        print("device id", UnionIdUtils.getDeviceId(this));
        print("48dp in px", CommonUtil.dpToPx(this, 48));
        print("3 MB formatted", MemoryUtil.formatSize(3 * 1024 * 1024));
        print("top activity", ActivityLifecycleCallbackUtils.getInstance(this).getTopActivity());
    }

    private void showConsent() {
        // the UMP stand-in: a consent form is required and the user agrees
        UserMessagingPlatform.formRequired = true;
        UserMessagingPlatform.userPurposeConsents = "1";
        UmpConsentHelper helper = UmpConsentHelper.getInstance();
        helper.requestConsentIfNeeded(this, (reqId, code, msg) -> {
            print("consent result (reqId, code, msg)", reqId + ", " + code + ", " + msg);
            print("ump consent granted", helper.isUmpConsentGranted(this));
            print("tag consent granted", helper.isTagConsentGranted(this));
        });
    }
}
