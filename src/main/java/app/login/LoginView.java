package app.login;

import app.account.LoginConfig;

import com.common.account.adapter.AbstractLoginAdapter;

public interface LoginView {
    boolean isActive();

    void finish();

    void showError(String message);

    void onRetry();

    void setLoginAdapter(AbstractLoginAdapter adapter);

    void onConfigLoaded(LoginConfig config);
}
