/*
 * Static helpers that combine AccountLoginProvider calls into single actions.
 */
package provider;

import com.common.account.view.LoginViewHelper;
import com.common.route.account.AccountLoginProvider;

/** The provider's composite entries, made of its plain ones. */
public class LoginProviderHelper {
    /** Logs in unless the user already is. */
    public static void forceLogin(AccountLoginProvider provider) {
        // Any login state other than 1 calls serverLoginApp; state 1 skips it.
        if (provider.serverLoginState() != 1) {
            provider.serverLoginApp();
        }
    }

    /** Lets the user pick the login type (the third-party sign-ins among them). */
    public static void loginThirdSdk(AccountLoginProvider provider) {
        // Delegates wholly to the provider's account switch.
        provider.serverSwitchAccount();
    }

    /** Closes the login view that stands in front of the game. */
    public static void removeInterruptView(AccountLoginProvider provider) {
        LoginViewHelper.closeLoginView();
    }
}
