/*
 * Small loading window for the login flow: a 100dp rounded box with a spinning 60dp image, over a
 * dim mask that blocks touches, both added to the current activity's content. ViewManager shows it
 * by calling onConfigLoaded, which starts the login through LoginFlow, and then showError, which
 * here only builds the loading box. finish removes the box and the mask again.
 */
package com.common.account.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.utils.AccountUtils;
import com.common.common.AppContextHolder;
import com.common.common.utils.CommonUtil;
import res.ResourceHelper;

import callback.NoUiCallback;
import app.login.LoginFlow;
import app.login.LoginView;

/**
 * 显示loading
 */
public class LoadingLoginView extends RelativeLayout implements LoginView {

    private RelativeLayout maskLayout;

    private ObjectAnimator objectAnimator;

    /**
     * The tag is what ViewManager uses to find this view in the decor view.
     */
    public LoadingLoginView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMaskLayout(Activity activity) {
        // Removes any earlier mask before building a new one, so repeated shows do not stack
        // masks.
        if (maskLayout != null) {
            ViewGroup viewParent = (ViewGroup) maskLayout.getParent();
            if (viewParent != null) {
                viewParent.removeView(maskLayout);
            }
        }
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Consumes every touch, so nothing behind the loading box can be pressed.
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, layoutParams);
    }

    private void logStatus(String message) {
        AccountUtils.log(" StatusView  ---" + message);
    }

    private void removeLoadingView() {
        logStatus(" 移除小状态窗");
        // The infinite rotation is cancelled first so it does not keep running on a detached
        // image.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        // The null checks let this run even when the view or mask was never attached, which
        // showLoadingView relies on before its first display.
        removeAllViews();
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(LoadingLoginView.this);
        }
        if (maskLayout != null) {
            ViewGroup viewParent = (ViewGroup) maskLayout.getParent();
            if (viewParent != null) {
                viewParent.removeView(maskLayout);
            }
        }
    }

    @Override
    public void onConfigLoaded(NoUiCallback callback) {
        LoginFlow.startLogin(this, callback);
    }


    public LoadingLoginView showLoadingView() {
        logStatus(" showRequestingView 展示登录小状态窗");
        Activity activity = AppContextHolder.getCurrentActivity();
        // With no usable activity nothing is shown, but the same instance is still returned.
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        // Clears any previous display first. The mask is then added before this box, so the box
        // lies above it.
        removeLoadingView();
        addMaskLayout(activity);
        setBackgroundResource(ResourceHelper.getIdentifier("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.width = CommonUtil.dpToPx(activity, 100f);
        mainLayoutParams.height = CommonUtil.dpToPx(activity, 100f);
        mainLayoutParams.gravity = Gravity.CENTER;
        activity.addContentView(this, mainLayoutParams);

        ImageView loadLayout = new ImageView(activity);
        loadLayout.setId(10006);
        loadLayout.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "login_logging"));
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageParams.width = CommonUtil.dpToPx(activity, 60f);
        imageParams.height = CommonUtil.dpToPx(activity, 60f);
        addView(loadLayout, imageParams);

        // One full turn every 2000 ms, repeating until removeLoadingView cancels it.
        objectAnimator = ObjectAnimator.ofFloat(loadLayout, "rotation", 0f, 360f);
        objectAnimator.setDuration(2000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
        return this;
    }

    @Override
    public void finish() {
        logStatus(" finish");
        removeLoadingView();
    }

    @Override
    public void onRetry() {
        LoginFlow.cancelLogin(this);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginFlow.bindAdapter(this, adapter);
    }

    /**
     * The message is ignored; showing the loading box is the only effect.
     */
    @Override
    public void showError(String errorMessage) {
        showLoadingView();
    }

    /**
     * Always inactive, so ViewManager.dismissViews calls onRetry, which cancels the login.
     */
    @Override
    public boolean isActive() {
        return false;
    }

}
