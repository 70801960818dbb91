/*
 * Receives the chooser's selection together with the Context it came from.
 */
package callback;

import android.content.Context;

/** The login chooser's listener: the login type the user picked. */
public interface LoginTypeListener extends NoUiCallback {
    void onLoginTypeSelected(Context context, String loginType);
}
