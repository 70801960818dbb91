/*
 * Singleton that creates, finds and removes login views by tag in the current activity's decor
 * view. showViewWithCallback creates a view for a tag, finishing any existing view with that tag
 * first, then calls onConfigLoaded and showError on it. Built-in tags map to the views in this
 * package; any other tag goes to the first LoginFactory from ServiceLocator that accepts it.
 * removeViews finishes views by tag, and dismissViews calls onRetry on those that report
 * themselves inactive.
 */
package com.common.account.view;

import android.app.Activity;
import android.view.View;

import java.util.List;

import callback.NoUiCallback;
import app.login.LoginFactory;
import app.login.LoginView;
import service.ServiceLocator;
import com.common.account.utils.AccountUtils;

/**
 * 1. 管理viewTag用于区分view
 *
 */
public class ViewManager {

    /**
     * Loaded from ServiceLocator on the first unknown tag and kept for later lookups.
     */
    private List<LoginFactory> handlers;

    private LoginFactory findHandler(String tag) {
        if (handlers == null) {
            handlers = ServiceLocator.getInstance().getServices(LoginFactory.class);
        }
        for (LoginFactory handler : handlers) {
            // The first factory in list order that accepts the tag wins. Returns null if none
            // does.
            if (handler.isValidAccount(tag)) {
                return handler;
            }
        }
        return null;
    }

    private LoginView createView(String tag) {
        Activity activity = AccountUtils.getCurrentActivity();
        if (activity == null) {
            return null;
        }
        View existingView = activity.getWindow().getDecorView().findViewWithTag(tag);
        // Finishing the old view found with the same tag means the new view replaces it.
        if (existingView instanceof LoginView) {
            ((LoginView) existingView).finish();
        }
        // Tags must match exactly and are case-sensitive; for example, "Cancellation_Check_tag"
        // starts with a capital letter.
        switch (tag) {
            case "loading_main_tag":
                return new MainLoadingView(activity, tag);
            case "loading_login_tag":
                return new LoadingLoginView(activity, tag);
            case "login_status_tag":
                return new LoginStatusView(activity, tag);
            case "login_out_tag":
                return new LoginOutView(activity, tag);
            case "user_security_tag":
                return new UserSecurityView(activity, tag);
            case "login_offsite_tag":
                return new LoginOffsiteView(activity, tag);
            case "bind_fail_exist_account":
                return new BindFailExistAccountView(activity,tag);

            case "cancellation_success_tag":
                return new CancellationSuccessView(activity, tag);
            case "Cancellation_Check_tag":
                return new CancellationCheckView(activity, tag);
            case "Cancellation_out_tag":
                return new CancellationOutView(activity, tag);
            default:
                LoginFactory handler = findHandler(tag);
                if (handler == null) {
                    return null;
                } else {
                    return handler.createLoginView(activity, tag);
                }
        }
    }


    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance at that point.
     */
    private static class InstanceHolder {
        private static final ViewManager INSTANCE = new ViewManager();
    }

    private ViewManager() {
    }

    public static ViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 移除指定view
     */
    public void removeViews(String... tags) {
        Activity activity = AccountUtils.getCurrentActivity();
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            for (String tag : tags) {
                View v = decorView.findViewWithTag(tag);
                // Tags with no matching view, or whose view is not a LoginView, are skipped.
                if (v instanceof LoginView) {
                    ((LoginView) v).finish();
                }
            }
        }
    }

    /**
     * 对指定View中未激活的调用onRetry
     */
    public void dismissViews(String... tags) {
        Activity activity = AccountUtils.getCurrentActivity();
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            for (String tag : tags) {
                View v = decorView.findViewWithTag(tag);
                if (v instanceof LoginView) {
                    // Active views are left alone. LoadingLoginView is always inactive, so
                    // dismissing it cancels the login.
                    if (!((LoginView) v).isActive()) {
                        ((LoginView) v).onRetry();
                    }
                }
            }
        }
    }

    /**
     * 展示View
     */
    public LoginView showView(String tag) {
        // Example: showView("loading_login_tag") creates a LoadingLoginView, starts the login with
        // a null callback, and shows the loading box through showError("").
        return showViewWithMessage(tag, "");
    }

    public LoginView showViewWithMessage(String tag, String message) {
        return showViewWithCallback(tag, message, null);
    }

    public LoginView showViewWithCallback(String tag, String message, NoUiCallback callback) {
        LoginView loginView = createView(tag);
        // Returns null, with nothing shown, when there is no activity or no view for the tag.
        if (loginView != null) {
            loginView.onConfigLoaded(callback);
            loginView.showError(message);
        }
        return loginView;
    }
}
