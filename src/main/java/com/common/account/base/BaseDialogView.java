/*
 * Gives every login screen the same frame: a full-screen dimming FrameLayout with a white box,
 * 300dp wide, centred in it. addText and addButton fill the box from top to bottom in the order
 * they are called. A subclass builds its content in its constructor. showError then adds the frame
 * to the current activity, and finish removes it again. Buttons reach the screen's callback
 * through LoginFlow, keyed by the screen itself, which gets that callback in onConfigLoaded.
 */
package com.common.account.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.common.AppContextHolder;
import com.common.common.utils.CommonUtil;

import app.login.LoginFlow;
import app.login.LoginView;
import callback.NoUiCallback;
import res.ResourceHelper;

/**
 * The login screens' base: a white box of texts and buttons, centred over a dimming mask on the game's
 * current activity. Its buttons answer the callback the screen is shown with (LoginFlow keeps it).
 */
public abstract class BaseDialogView extends FrameLayout implements LoginView {
    protected final LinearLayout box;
    protected TextView title;
    /** The text that ViewManager's message replaces. */
    protected TextView message;

    protected BaseDialogView(Context context, String tag) {
        super(context);
        setTag(tag);
        // Black at alpha 160 of 255 lets about 37% of the game show through.
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        // the mask takes the touches meant for the game under it
        setClickable(true);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "login_shape_round_bg_white"));
        box.setPadding(dp(16), dp(16), dp(16), dp(16));
        // The box is fixed at 300dp wide, takes its height from its content and is centred on the
        // mask.
        addView(box, new LayoutParams(dp(300), LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Converts dp to pixels for this view's display; every size in these screens goes through it.
     */
    protected int dp(int value) {
        return CommonUtil.dpToPx(getContext(), value);
    }

    protected TextView addText(String text, int sizeSp, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // The 12dp bottom padding separates each text from whatever follows it.
        view.setPadding(0, 0, 0, dp(12));
        box.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    protected void addTitleAndMessage(String titleText, String messageText) {
        title = addText(titleText, 18, Color.rgb(33, 33, 33));
        // Both views are stored: title so subclasses can restyle it, message so showError can
        // replace its text.
        message = addText(messageText, 14, Color.rgb(80, 80, 80));
    }

    protected Button addButton(String text, String background, Runnable onClick) {
        Button button = newButton(getContext(), text, background, onClick);
        // Every button is full width and a fixed 44dp high, with 8dp above it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(44));
        params.topMargin = dp(8);
        box.addView(button, params);
        return button;
    }

    /** A button on the drawable of that name: white text on blue, dark text on gray. */
    public static Button newButton(Context context, String text, String background, Runnable onClick) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        // Only the end of the drawable name picks the text colour. A name ending in "gray" gets
        // dark text; any other name gets white text.
        button.setTextColor(background.endsWith("gray") ? Color.rgb(33, 33, 33) : Color.WHITE);
        button.setBackgroundResource(ResourceHelper.getIdentifier("drawable", background));
        // The clicked view is dropped, and onClick runs on the UI thread like any click listener.
        button.setOnClickListener(v -> onClick.run());
        return button;
    }

    /** The callback the screen was shown with, as its listener type; null when it has none. */
    protected <T extends NoUiCallback> T callback() {
        return LoginFlow.getCallback(this);
    }

    /** Closes the screen and tells its callback. */
    protected void dismiss() {
        // The screen is removed before the callback is told; with no callback, the screen simply
        // closes.
        finish();
        NoUiCallback callback = callback();
        if (callback != null) {
            callback.onDisMiss();
        }
    }

    /** Called once the screen is on the activity. */
    protected void onActivityAttached(Activity activity) {
    }

    @Override
    public void onConfigLoaded(NoUiCallback callback) {
        // Hands this screen and its callback to LoginFlow, which is where callback() later reads
        // it back from.
        LoginFlow.startLogin(this, callback);
    }

    /** ViewManager's show step: puts the screen on the game's activity with the message, or, with no activity to show it on, tells the callback. */
    @Override
    public void showError(String text) {
        Activity activity = AppContextHolder.getCurrentActivity();
        // An activity that is missing or finishing cannot take the view, so onNoUiMiss tells the
        // callback that nothing was shown.
        if (activity == null || activity.isFinishing()) {
            NoUiCallback callback = callback();
            if (callback != null) {
                callback.onNoUiMiss();
            }
            return;
        }
        // A null or empty text keeps the message the screen was built with. A screen without a
        // message view ignores the text.
        if (message != null && !TextUtils.isEmpty(text)) {
            message.setText(text);
        }
        // addContentView lays the full-screen mask over the activity's own content.
        activity.addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs after the view is added, so an override finds the screen already attached.
        onActivityAttached(activity);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void finish() {
        // Does nothing when the screen is not shown, so calling finish twice does no harm.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public void onRetry() {
        // Retry is passed to LoginFlow's cancelLogin for this screen, not handled here.
        LoginFlow.cancelLogin(this);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginFlow.bindAdapter(this, adapter);
    }
}
