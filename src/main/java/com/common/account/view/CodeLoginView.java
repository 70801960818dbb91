/*
 * Builds a phone or e-mail code login form in code, chosen by the tag, and lets ViewManager create
 * it through Factory. setLoginAdapter binds an adapter in LoginFlow, and the buttons look it up
 * there at click time, so it must be bound before they are pressed. showError puts the view on the
 * current activity, onConfigLoaded starts the flow, and finish or onRetry end it.
 */
package com.common.account.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseDialogView;
import com.common.account.utils.LoginFormat;
import com.common.common.AppContextHolder;

import app.login.LoginFactory;
import app.login.LoginFlow;
import app.login.LoginView;
import app.login2.LoginProcessor;
import callback.NoUiCallback;
import res.ResourceHelper;

/**
 * The phone or e-mail login form (phone_login_tag, email_login_tag): the address, the code sent to it, a button
 * that has the adapter the view is given send the code and one that logs in with it. It moves up over the keyboard.
 */
public class CodeLoginView extends KeyboardAwareLayout implements LoginView {
    static final String PHONE_TAG = "phone_login_tag";
    static final String EMAIL_TAG = "email_login_tag";
    /**
     * Fixed by the tag in the constructor; it is only ever PHONE or EMAIL.
     */
    private final LoginFormat format;
    private final LinearLayout form;
    private final EditText address;
    private final EditText code;

    /** Makes the two forms for ViewManager. */
    public static class Factory implements LoginFactory {
        @Override
        public boolean isValidAccount(String tag) {
            // Answers true only for the phone and e-mail tags.
            return PHONE_TAG.equals(tag) || EMAIL_TAG.equals(tag);
        }

        @Override
        public LoginView createLoginView(Context ctx, String id) {
            return new CodeLoginView(ctx, id);
        }
    }

    public CodeLoginView(Context context, String tag) {
        super(context);
        setTag(tag);
        // Any tag but PHONE_TAG, including an unknown one, gives the e-mail form.
        format = PHONE_TAG.equals(tag) ? LoginFormat.PHONE : LoginFormat.EMAIL;
        boolean phone = format == LoginFormat.PHONE;
        form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "login_shape_round_bg_white"));
        int padding = dpToPx(16);
        form.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(phone ? "Log in with your phone" : "Log in with your e-mail");
        title.setTextSize(18);
        title.setTextColor(Color.rgb(33, 33, 33));
        form.addView(title);
        address = field(phone ? "Phone number" : "E-mail address", phone ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        code = field("Code", InputType.TYPE_CLASS_NUMBER);
        // The address is read and trimmed when the button is clicked, not when the form is built.
        button("Send code", "login_shape_round_bg_gray", () -> LoginFlow.getAdapter(this).getVerifyCode(text(address)));
        // Sends "3" or "4" with the trimmed address and code; the result goes to the bound
        // adapter's game callback.
        button("Log in", "login_shape_round_bg_blue", () -> LoginProcessor.getInstance().loginInternal(format.getLoginType(),
                text(address), text(code), LoginFlow.getAdapter(this).getGameCallback()));
        button("Back", "login_shape_round_bg_gray", this::finish);
        // The form is 300 dp wide, as tall as its content, and centred in this layout.
        addView(form, new LayoutParams(dpToPx(300), LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private EditText field(String hint, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        field.setTextColor(Color.rgb(33, 33, 33));
        field.setHintTextColor(Color.rgb(117, 117, 117));
        form.addView(field, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    /**
     * Each button fills the form's width, is 44 dp tall and sits 8 dp below the view above it, in
     * the order the calls are made.
     */
    private void button(String text, String background, Runnable onClick) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(44));
        params.topMargin = dpToPx(8);
        form.addView(BaseDialogView.newButton(getContext(), text, background, onClick), params);
    }

    /**
     * Trims spaces around the entry, so " 5551234 " is sent as "5551234".
     */
    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    @Override
    public void onConfigLoaded(NoUiCallback config) {
        LoginFlow.startLogin(this, config);
    }

    /** ViewManager's show step: puts the form on the game's activity, or, with no activity, tells the callback. */
    @Override
    public void showError(String message) {
        // With no activity, or one that is finishing, the form is never added and the flow's
        // callback, if there is one, hears onNoUiMiss instead.
        Activity activity = AppContextHolder.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            NoUiCallback callback = LoginFlow.getCallback(this);
            if (callback != null) {
                callback.onNoUiMiss();
            }
            return;
        }
        activity.addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Done only after the view is in the activity's content.
        attachToView(form);
    }

    @Override
    public void finish() {
        // A null parent means the view was never shown or is already removed, so a second call to
        // finish does nothing.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            release();
            parent.removeView(this);
        }
    }

    @Override
    public void onRetry() {
        // Going back for another try cancels this login in LoginFlow.
        LoginFlow.cancelLogin(this);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginFlow.bindAdapter(this, adapter);
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
