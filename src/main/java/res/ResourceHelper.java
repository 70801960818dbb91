/*
 * Looks up resource ids by name against the app context held by AppContextHolder.
 */
package res;

import android.content.Context;

import com.common.common.AppContextHolder;

/** Finds the app's resources by type and name. */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    /** The id of the app's resource of that type and name, or 0. */
    public static int getIdentifier(String type, String name) {
        Context context = AppContextHolder.getContext();
        // Resources.getIdentifier takes the name first and then the type, the reverse of this
        // method's parameters.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
