/*
 * Looks up this app's own ApplicationInfo with meta-data filled in; returns null when the package
 * manager does not find the package, so callers must check.
 */
package appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The app's ApplicationInfo with its manifest meta-data. */
public class AppInfoUtil {
    public static ApplicationInfo getApplicationInfo(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
