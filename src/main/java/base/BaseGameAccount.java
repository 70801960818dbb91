/*
 * Shared base for account API classes: each instance holds the LoginProcessor singleton and logs
 * with a fixed prefix.
 */
package base;

import app.login2.LoginProcessor;

import com.common.account.utils.AccountUtils;

/** Base of the game's account API: the login processor it drives, and its log. */
public abstract class BaseGameAccount {
    protected final LoginProcessor loginManager = LoginProcessor.getInstance();

    protected void log(String msg) {
        AccountUtils.log("GameAccountApi ---" + msg);
    }
}
