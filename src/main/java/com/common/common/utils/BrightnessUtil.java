/*
 * Reads and sets the brightness of one Activity's window on a 1-100 scale, mapping it to the
 * window's 0.01-1 screenBrightness. When the window has no override, reading falls back to the
 * system brightness setting, scaled by the platform's maximum.
 */
package com.common.common.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 亮度工具类
 */
public class BrightnessUtil {

    /**
     * 设置当前窗口亮度
     *
     * @param brightness 范围 [0.01-1]
     */
    private static void setWindowBrightness(Activity activity, float brightness) {
        LogUtil.log("COMBrightnessUtil", "changeBrightness:" + brightness);

        // Clamped to [0.01, 1], so the window never gets a value below 0.01.
        float clamped;
        if (brightness < 0.01f) {
            clamped = 0.01f;
        } else {
            clamped = brightness > 1 ? 1 : brightness;
        }

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = clamped;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 设置当前窗口亮度
     *
     * @param brightness 范围 [1-100]
     */
    public static void setBrightness(Activity activity, int brightness) {
        if (brightness < 1) {
            brightness = 1;
        }
        if (brightness > 100) {
            brightness = 100;
        }

        // Example: 37 becomes 0.37f; after the clamp above the result lies in [0.01, 1].
        float value = brightness / 100.0f;
        setWindowBrightness(activity, value);
    }

    /**
     * 获取当前窗口亮度
     *
     * @return 范围 [0-100]
     */
    public static int getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;

        // [-1 - 1]
        if (brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            try {
                int systemBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                // A system value above the maximum is ignored, leaving the override-none value,
                // which becomes 0.5 below. Example: 128 with maximum 255 gives about 0.502,
                // returned as 50.
                if (systemBrightness <= getMaxBrightness()) {
                    brightness = systemBrightness * 1.0f / getMaxBrightness();
                }
            } catch (Exception ignore) {
            }
        }
        // An unknown or non-positive brightness is reported as 50.
        brightness = brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE || brightness <= 0 ? 0.5f : brightness;

        // brightness 范围 [0-1]
        return (int) (brightness * 100);
    }

    private static int getMaxBrightness() {
        try {
            Resources system = Resources.getSystem();
            // The platform's maximum brightness resource is used when present; 255 is the default
            // when it is missing or the lookup fails.
            int identifier = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (identifier != 0) {
                return system.getInteger(identifier);
            }
        } catch (Exception ignore) {
        }
        return 255;
    }
}
