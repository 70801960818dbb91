package com.common.account.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

/** The login status: a short message that goes by itself after 2 s, or when tapped. */
public abstract class BaseLoginStatusView extends BaseDialogView {
    protected BaseLoginStatusView(Context context, String tag) {
        super(context, tag);
        message = addText("", 16, Color.rgb(33, 33, 33));
        setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onActivityAttached(Activity activity) {
        postDelayed(this::finish, 2000);
    }
}
