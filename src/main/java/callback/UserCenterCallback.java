/*
 * Three user-center actions, plus the close and no-UI callbacks it inherits.
 */
package callback;

/** The user center's listener: switch account, cancel the account, log out. */
public interface UserCenterCallback extends NoUiCallback {
    void onLogout();

    void onCancelAccount();

    void onExitLogin();
}
