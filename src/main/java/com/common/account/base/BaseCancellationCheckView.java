/*
 * Builds the cancel-account check as a RelativeLayout of six parts stacked inside the base box.
 * Each part is created, then passed to its empty layout hook so a subclass can change its look or
 * params. It then gets the next id and is added under the part before it. After all the parts, the
 * box's own params go through layoutRoot. The cancel button calls the LogoutConfirmCallback's
 * onConfirm and leaves the dialog open; keeping the account dismisses it.
 */
package com.common.account.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.function.BiConsumer;

import callback.LogoutConfirmCallback;

/**
 * The last check before the account is cancelled: an icon, a title, a subtitle and a message, the button that
 * cancels it and the one back to the account; each part's place is the subclass's to set.
 */
public abstract class BaseCancellationCheckView extends BaseDialogView {
    private final RelativeLayout content;
    /**
     * Holds the id of the part added last. Ids run from 1 to 6 in the order the parts are added,
     * and below() anchors each new part to this id.
     */
    private int lastId;

    protected BaseCancellationCheckView(Context context, String tag) {
        super(context, tag);
        // Added to the base box, so the parts sit inside the white box rather than directly on the
        // mask.
        content = new RelativeLayout(context);
        box.addView(content);
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_dialog_alert);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dp(40), dp(40));
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The icon gets its own centred 40dp params instead of below(), because nothing is above
        // it yet.
        part(icon, iconParams, this::layoutIcon);
        part(text("Cancel your account?", 18), below(), this::layoutTitle);
        part(text("This cannot be undone.", 14), below(), this::layoutSubtitle);
        // Assigns the base class's message field, so the text passed to showError replaces this
        // message.
        part(message = text("The account, its bindings and its game data will be deleted.", 14), below(), this::layoutMessage);
        part(newButton(context, "Cancel account", "login_shape_round_bg_gray", () -> this.<LogoutConfirmCallback>callback().onConfirm()),
                below(), this::layoutPrimaryButton);
        part(newButton(context, "Keep my account", "login_shape_round_bg_blue", this::dismiss), below(), this::layoutSecondaryButton);
        // The cast holds because the base constructor added the box to this FrameLayout with
        // FrameLayout params.
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) box.getLayoutParams();
        layoutRoot(box, rootParams);
        // The params are set again so that the hook's changes trigger a new layout.
        box.setLayoutParams(rootParams);
    }

    private TextView text(String text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.rgb(33, 33, 33));
        view.setGravity(android.view.Gravity.CENTER);
        return view;
    }

    /** Params that put a part under the one before, full width. */
    private RelativeLayout.LayoutParams below() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // below() is evaluated as an argument before part runs, so it reads lastId before the
        // increment. For example, the title's params anchor to id 1, the icon.
        params.addRule(RelativeLayout.BELOW, lastId);
        params.topMargin = dp(8);
        return params;
    }

    /** Lets the subclass's hook lay the part out, then places it under the ones before. */
    private <V extends View> void part(V view, RelativeLayout.LayoutParams params, BiConsumer<V, RelativeLayout.LayoutParams> hook) {
        // The hook runs before the id is set and before the view is added. It can change the
        // params and the view, but it sees no id or parent yet.
        hook.accept(view, params);
        // Pre-increment gives the icon 1, the title 2 and so on up to the secondary button's 6.
        view.setId(++lastId);
        content.addView(view, params);
    }

    /**
     * These default hooks do nothing, which leaves the plain stacked, full-width layout.
     */
    protected void layoutRoot(View rootView, FrameLayout.LayoutParams layoutParams) {
    }

    protected void layoutIcon(ImageView icon, RelativeLayout.LayoutParams layoutParams) {
    }

    protected void layoutTitle(TextView title, RelativeLayout.LayoutParams layoutParams) {
    }

    protected void layoutSubtitle(TextView subtitle, RelativeLayout.LayoutParams layoutParams) {
    }

    protected void layoutMessage(TextView message, RelativeLayout.LayoutParams layoutParams) {
    }

    protected void layoutPrimaryButton(Button unbind, RelativeLayout.LayoutParams layoutParams) {
    }

    protected void layoutSecondaryButton(Button myAccount, RelativeLayout.LayoutParams layoutParams) {
    }
}
