/*
 * Login screen contract covering the active check, closing, error display, retry, and receiving
 * its adapter and callback.
 */
package app.login;

import callback.NoUiCallback;

import com.common.account.adapter.AbstractLoginAdapter;

public interface LoginView {
    boolean isActive();

    void finish();

    void showError(String message);

    void onRetry();

    void setLoginAdapter(AbstractLoginAdapter adapter);

    void onConfigLoaded(NoUiCallback config);
}
