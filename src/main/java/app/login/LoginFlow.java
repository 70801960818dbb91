package app.login;

import app.account.LoginConfig;

import com.common.account.adapter.AbstractLoginAdapter;

public final class LoginFlow {

    public static boolean isReady(LoginView view) {
        return false;
    }

    public static void bindAdapter(LoginView view, AbstractLoginAdapter adapter) {
    }

    public static void startLogin(LoginView view, LoginConfig config) {
    }

    public static void cancelLogin(LoginView view) {
    }
}
