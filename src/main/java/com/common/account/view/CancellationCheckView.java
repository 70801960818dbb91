/*
 * Cancellation check dialog that fixes the root's size and centers it, leaves every child
 * element's layout parameters as passed in, and binds its login adapter through LoginFlow.
 */
package com.common.account.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseCancellationCheckView;

import app.login.LoginFlow;

public class CancellationCheckView extends BaseCancellationCheckView {


    public CancellationCheckView(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Sets the root to dp(340) wide by dp(305) high and centers it in its FrameLayout parent.
     */
    @Override
    protected void layoutRoot(View rootView, FrameLayout.LayoutParams layoutParams) {
        layoutParams.width = dp(340);
        layoutParams.height = dp(305);
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * This empty override, like the five below it, makes no change to the params it is given.
     */
    @Override
    protected void layoutIcon(ImageView icon, RelativeLayout.LayoutParams layoutParams) {

    }

    @Override
    protected void layoutTitle(TextView title, RelativeLayout.LayoutParams layoutParams) {

    }

    @Override
    protected void layoutSubtitle(TextView subtitle, RelativeLayout.LayoutParams layoutParams) {

    }

    @Override
    protected void layoutMessage(TextView message, RelativeLayout.LayoutParams layoutParams) {

    }

    @Override
    protected void layoutPrimaryButton(Button unbind, RelativeLayout.LayoutParams layoutParams) {

    }

    @Override
    protected void layoutSecondaryButton(Button myAccount, RelativeLayout.LayoutParams layoutParams) {

    }

    /**
     * Binding goes through LoginFlow, as in the other login views.
     */
    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginFlow.bindAdapter(this, adapter);
    }

}
