/*
 * Shows the bind-conflict dialog and sends each of its three buttons to the BindAccountCallback
 * the screen was shown with.
 */
package com.common.account.base;

import android.content.Context;

import callback.BindAccountCallback;

/** The account a guest binds is another user's: log in to it, pick another way, or close. */
public abstract class BaseBindFailView extends BaseDialogView {
    protected BaseBindFailView(Context context, String tag) {
        super(context, tag);
        addTitleAndMessage("Account exists", "This account belongs to another user. Log in to it instead?");
        addButton("Log in to it", "login_shape_round_bg_blue", () -> {
            // Both answers close the dialog with finish, which, unlike dismiss, skips onDisMiss.
            // The callback therefore hears only onConfirm or onFinished.
            finish();
            this.<BindAccountCallback>callback().onConfirm();
        });
        addButton("Use another account", "login_shape_round_bg_gray", () -> {
            finish();
            this.<BindAccountCallback>callback().onFinished();
        });
        // Close goes through dismiss, so here the callback hears onDisMiss instead.
        addButton("Close", "login_shape_round_bg_gray", this::dismiss);
    }
}
