/*
 * Shows one centred status message with no buttons; the text is empty until showError sets it.
 */
package com.common.account.base;

import android.content.Context;
import android.graphics.Color;

/** The login status: a message that stays until tapped or until the login screens close or the next status comes. */
public abstract class BaseLoginStatusView extends BaseDialogView {
    protected BaseLoginStatusView(Context context, String tag) {
        super(context, tag);
        message = addText("", 16, Color.rgb(33, 33, 33));
        // The listener sits on the whole mask, so a tap anywhere closes the message and sends
        // onDisMiss.
        setOnClickListener(v -> dismiss());
    }
}
