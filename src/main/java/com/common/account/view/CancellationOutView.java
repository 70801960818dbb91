/*
 * Confirmation step of account cancellation: it sets the base dialog's title and message, and on
 * confirm opens the final check view.
 */
package com.common.account.view;

import android.app.Activity;

import com.common.account.base.BaseLoginOutView;

/** Asks the user to confirm cancelling the account; confirming leads to the last check (CancellationCheckView), which answers the same callback. */
public class CancellationOutView extends BaseLoginOutView {
    public CancellationOutView(Activity activity, String tag) {
        super(activity, tag);
        title.setText("Cancel account");
        message.setText("Cancelling deletes your account. Go on?");
    }

    @Override
    protected void onConfirmClicked() {
        // Passes this view's own callback on, so the check view's answer reaches whoever opened
        // this one.
        ViewManager.getInstance().showViewWithCallback("Cancellation_Check_tag", "", callback());
    }
}
