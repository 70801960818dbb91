/*
 * Shows a one-button notice that the account is cancelled; OK goes through dismiss, so the
 * callback gets onDisMiss.
 */
package com.common.account.base;

import android.content.Context;

/** Tells the user the account is cancelled. */
public abstract class BaseCancellationView extends BaseDialogView {
    protected BaseCancellationView(Context context, String tag) {
        super(context, tag);
        addTitleAndMessage("Account cancelled", "Your account and its data are deleted.");
        addButton("OK", "login_shape_round_bg_blue", this::dismiss);
    }
}
