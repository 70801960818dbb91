/*
 * Gives the Robolectric application, writes manifest meta-data into the app's package info, and
 * nulls static singleton fields by reflection so a test starts fresh.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: the app's manifest meta-data, and the SDK's singletons made anew for a test. */
public final class Sdk {
    private Sdk() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void putMeta(String key, String value) {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // The Bundle is made on first use; putString then replaces any earlier value under the
        // same key.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(key, value);
    }

    /** Sets static fields back to null, so that a singleton or cache is made anew. */
    public static void reset(Class<?> type, String... fields) {
        try {
            for (String name : fields) {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // A null receiver works only for static fields. A missing name becomes an
                // AssertionError, and fields reset before it stay null.
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
