/*
 * Builds a confirm-or-cancel logout dialog. Confirm hands off to the LogoutConfirmCallback, and
 * Cancel dismisses with onDisMiss.
 */
package com.common.account.base;

import android.content.Context;

import callback.LogoutConfirmCallback;

/** Asks the user to confirm logging out: confirm or cancel. */
public abstract class BaseLoginOutView extends BaseDialogView {
    protected BaseLoginOutView(Context context, String tag) {
        super(context, tag);
        addTitleAndMessage("Log out", "Log out of this account?");
        addButton("Confirm", "login_shape_round_bg_blue", this::onConfirmClicked);
        addButton("Cancel", "login_shape_round_bg_gray", this::dismiss);
    }

    /**
     * Does not close the dialog itself; a subclass can override this to change what confirming
     * does.
     */
    protected void onConfirmClicked() {
        LogoutConfirmCallback callback = callback();
        callback.onConfirm();
    }
}
