/*
 * Keeps a login form above the soft keyboard and blocks touches behind it. The constructor adds a
 * dimming mask to the current activity and records the orientation. attachToView then starts a
 * KeyboardStatusHelper, whose show and hide events call adjustForKeyboard; that method animates
 * the content view's translationY based on the decor view's visible frame. In portrait, a layout
 * listener also hides the content view whenever it is not its parent's last child. attachToView
 * must run before release, which removes the mask, stops the helper and drops the listener.
 */
package com.common.account.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.AppContextHolder;
import com.common.common.AppVersionUtil;
import com.common.common.utils.CommonUtil;
import com.common.game.KeyboardStatusHelper;

public class KeyboardAwareLayout extends FrameLayout {

    private int currentOffset;

    /**
     * Decor view height without the keyboard. It is read in attachToView and read again lazily
     * while it is still 0.
     */
    private int fullHeight;
    private int navigationBarHeight = 0;
    private Rect visibleFrame;
    private ObjectAnimator translateAnimator;

    private FrameLayout noTouchMask;

    /**
     * Tag used to find an existing mask in the decor view, so a second mask with this tag is not
     * added.
     */
    private String noTouchTag = "LOGIN_NO_TOUCH_TAG";

    private View decorView;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public KeyboardAwareLayout(@NonNull Context context) {
        super(context);
        getNavigationBarHeight();
        addNoTouchMask();
        // Orientation is captured once, here. The layout listener uses this stored value, not the
        // current orientation.
        portraitMode = isPortrait();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void addNoTouchMask() {
        Activity activity = AppContextHolder.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // If a mask with this tag already exists, none is added and noTouchMask stays null. This
        // instance's release then leaves that mask in place.
        View viewWithTag = activity.getWindow().getDecorView().findViewWithTag(noTouchTag);
        if (viewWithTag != null) {
            return;
        }
        noTouchMask = new FrameLayout(activity);
        noTouchMask.setTag(noTouchTag);
        noTouchMask.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // The mask consumes every touch and hides the keyboard, so taps outside the form close
        // input without reaching the views below.
        noTouchMask.setOnTouchListener((v, event) -> {
            AppVersionUtil.hideKeyboard(KeyboardAwareLayout.this);
            return true;
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.addContentView(noTouchMask, layoutParams);
    }

    private void getNavigationBarHeight() {
        Resources resources = getResources();
        @SuppressLint("DiscouragedApi") int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        navigationBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    private void adjustForKeyboard(View viewAdjust) {
        // attachToView can read a height of 0 before the decor view is laid out, so the full
        // height is taken on the first adjustment instead.
        if (fullHeight == 0) {
            fullHeight = decorView.getHeight();
        }
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        // A visible bottom above the full height means the keyboard covers the lower part of the
        // window.
        if (fullHeight > visibleFrame.bottom) {
            Rect viewDrawRect = new Rect();
            viewAdjust.getLocalVisibleRect(viewDrawRect);
            // Moves a centered view so that its bottom sits 15px above the visible bottom.
            // Example: with a full height of 2000, a visible bottom of 1200 and a view height of
            // 600, the offset is 1200 - (300 + 1000) - 15 = -115, lifting the view 115px.
            currentOffset = visibleFrame.bottom - (viewAdjust.getHeight() / 2 + fullHeight / 2) - 15;
            // The animator is created once, targeting the first view passed in, and is reused
            // afterwards with new end values.
            if (translateAnimator == null) {
                translateAnimator = ObjectAnimator.ofFloat(viewAdjust, "translationY", currentOffset);
                translateAnimator.setDuration(200);
            } else {
                translateAnimator.setFloatValues(currentOffset);
            }
            translateAnimator.start();
        } else if (currentOffset != 0) {
            if (translateAnimator != null) {
                translateAnimator.setFloatValues(0);
                translateAnimator.start();
            }
        }
    }

    private KeyboardStatusHelper keyboardHelper;

    public int dpToPx(float dpValue) {
        return CommonUtil.dpToPx(getContext(), dpValue);
    }

    public void release() {
        if (noTouchMask != null) {
            ViewGroup parent = (ViewGroup) noTouchMask.getParent();
            if (parent != null) {
                parent.removeView(noTouchMask);
            }
        }
        // Runs one more adjustment pass, using this layout. decorView, visibleFrame and
        // keyboardHelper must have been set by attachToView, or these calls throw.
        adjustForKeyboard(this);
        keyboardHelper.stop();
        getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }


    public void attachToView(final View contentView) {
        Context context = getContext();
        // Nothing is set up unless the layout's context is an Activity.
        if (context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView();
            fullHeight = decorView.getHeight();
            visibleFrame = new Rect();
            keyboardHelper = new KeyboardStatusHelper((Activity) getContext());
            keyboardHelper.start();
            // The shown and hidden events both call the same method, which compares the frame
            // sizes to decide whether to shift the view or restore it.
            keyboardHelper.setOnKeyboardStatusChangeListener(new KeyboardStatusHelper.OnKeyboardStatusChangeListener() {
                @Override
                public void onKeyboardShown(int height) {
                    adjustForKeyboard(contentView);
                }

                @Override
                public void onKeyboardHidden(int height) {
                    adjustForKeyboard(contentView);
                }
            });

            getRootView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (!portraitMode) {
                        return;
                    }
                    ViewParent parent = contentView.getParent();
                    if (null == parent) {
                        return;
                    }
                    // In portrait, only the last child of the content view's parent stays visible,
                    // so only the most recently added view is shown.
                    int childCount = ((ViewGroup) parent).getChildCount();
                    View lastChild = ((ViewGroup) contentView.getParent()).getChildAt(childCount - 1);
                    if (lastChild != contentView) {
                        contentView.setVisibility(View.INVISIBLE);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    // 获取用户当前是横屏还是竖屏
    protected int getScreenOrientation() {
        // A null context is treated as portrait.
        return getContext() == null ? Configuration.ORIENTATION_PORTRAIT : getContext().getResources().getConfiguration().orientation;
    }

    private boolean portraitMode;

    public boolean isPortrait() {
        return getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

}
