/*
 * Reads the stored attribution JSON from shared preferences under uatt through the app context, or
 * gives the empty default.
 */
package app.attribution;

import com.common.common.AppContextHolder;
import com.common.common.utils.SharedPreferencesUtil;

/** The install attribution (a JSON object of attribution properties) as it was stored. */
public class AttributionStore {
    public static String getAttributes() {
        return SharedPreferencesUtil.getInstance().getString(AppContextHolder.getContext(), "uatt", "");
    }
}
