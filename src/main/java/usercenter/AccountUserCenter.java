/*
 * An eager singleton whose account switch hands off wholly to GameAccountApi's default-UI login.
 */
package usercenter;

import game.login.GameAccountApi;

/** The user center's account actions. */
public class AccountUserCenter {
    private static final AccountUserCenter instance = new AccountUserCenter();

    public static AccountUserCenter getInstance() {
        return instance;
    }

    /** Switches to another account: the login types are offered again. */
    public void changeLoginAccount() {
        GameAccountApi.getInstance().loginWithDefaultUi();
    }
}
