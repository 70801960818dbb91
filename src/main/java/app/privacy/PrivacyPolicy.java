/*
 * Answers whether the SDK may collect the device ID, reading a boolean app setting that defaults
 * to true.
 */
package app.privacy;

import com.common.common.AppSettings;

/** What the app's privacy settings allow the SDK to collect (manifest meta-data "COLLECT_DEVICE_ID", default yes). */
public class PrivacyPolicy {
    public static boolean canCollectDeviceId() {
        return AppSettings.getBoolean("COLLECT_DEVICE_ID", true);
    }
}
