/*
 * Contract between the login flow and the game: AbstractLoginAdapter reads hasUi to decide whether
 * to update the login screens, and isLoginFlag to choose binding over a plain login.
 */
package callback;

/** What a login, logout or cancellation tells its caller: the game's channel (with or without UI) and the result listeners. */
public interface LoginCallback {
    /**
     * Returns this, so setHasUi and setLoginFlag can be chained.
     */
    LoginCallback setHasUi(boolean hasUi);

    boolean hasUi();

    /** Set when the login binds another account to the logged-in guest. */
    LoginCallback setLoginFlag(boolean loginFlag);

    boolean isLoginFlag();

    void addListener(LoginResultListener listener);

    /** Tells each added listener (the login screens') the result once, on the UI thread. */
    void notifyListeners(boolean success);

    void onRefresh();

    /**
     * AbstractLoginAdapter calls this after saving the session and reporting to the login tracker.
     */
    void onLoginSuccess();

    void onLoginCancel(int code);

    void onLoginFailed(String code, String description);

    void onLogout();

    void onCancelAccount(int result);

    void onLoginOffline();

    /** The user closed the user center. */
    void dismiss();

    /** Whether the token was refused (the user went offline). */
    boolean isTokenInvalid();
}
