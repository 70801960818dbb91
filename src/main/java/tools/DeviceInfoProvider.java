/*
 * Joins the build fields into one line of the form manufacturer, model, "Android" release, "(API
 * n)".
 */
package tools;

import android.os.Build;

/** A one-line description of the device. */
public class DeviceInfoProvider {
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
