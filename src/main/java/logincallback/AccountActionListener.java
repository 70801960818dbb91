/*
 * Only the account-exists case has a no-op default, so implementers override it only when they
 * handle a binding conflict.
 */
package logincallback;

import com.common.account.bean.LoginResultBean;

/** The account server's answer to a login, binding, logout or cancellation. */
public interface AccountActionListener {
    /** The server refused the token. */
    void offLine();

    void onFail(String retCode, String message);

    void onSuccess(LoginResultBean loginBean);

    /** Binding: the account belongs to another user already; the tip holds its login. */
    default void onAccountExists(LoginResultBean tip) {
    }
}
