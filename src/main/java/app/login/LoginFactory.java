/*
 * Service provider that checks account names and creates login views.
 */
package app.login;

import android.content.Context;

import app.service.ServiceProvider;

public interface LoginFactory extends ServiceProvider {
    boolean isValidAccount(String accountName);

    LoginView createLoginView(Context ctx, String id);
}
