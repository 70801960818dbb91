package com.common.account.base;

import android.content.Context;

import callback.TokenExpiredCallback;

/** Tells the user the login expired (or was taken elsewhere): log in again, or close. */
public abstract class BaseLoginOffsiteView extends BaseDialogView {
    protected BaseLoginOffsiteView(Context context, String tag) {
        super(context, tag);
        addTitleAndMessage("Logged out", "Your login has expired. Log in again?");
        addButton("Log in again", "login_shape_round_bg_blue", () -> {
            // The dialog closes with finish rather than dismiss, so onRelogin is the only call the
            // callback gets; Close sends onDisMiss through dismiss.
            finish();
            this.<TokenExpiredCallback>callback().onRelogin();
        });
        addButton("Close", "login_shape_round_bg_gray", this::dismiss);
    }
}
