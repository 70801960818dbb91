/*
 * Builds the account center: a title, a line with the user id and four buttons. Three of the
 * buttons hand the choice to the UserCenterCallback and leave the dialog open; Close dismisses it.
 * Subclasses supply the title colour and the two button backgrounds.
 */
package com.common.account.base;

import android.content.Context;

import app.login2.LoginSession;
import callback.UserCenterCallback;

/** The user center: the user's id, switch account, log out, cancel the account, close. */
public abstract class BaseUserSecurityView extends BaseDialogView {
    protected BaseUserSecurityView(Context context, String tag) {
        super(context, tag);
        // The user id is read once, when the view is built; a later login does not update it.
        addTitleAndMessage("Account center", "User " + LoginSession.getInstance().getUserId());
        title.setTextColor(getTitleColor());
        // Switch account and Log out share one background; Cancel account and Close share the
        // other.
        addButton("Switch account", getLogoutBtnBgName(), () -> this.<UserCenterCallback>callback().onLogout());
        addButton("Log out", getLogoutBtnBgName(), () -> this.<UserCenterCallback>callback().onExitLogin());
        addButton("Cancel account", getZxBtnBgName(), () -> this.<UserCenterCallback>callback().onCancelAccount());
        addButton("Close", getZxBtnBgName(), this::dismiss);
    }

    protected abstract int getTitleColor();

    /** The drawable name of the cancel-account button's background. */
    protected abstract String getZxBtnBgName();

    protected abstract String getLogoutBtnBgName();
}
