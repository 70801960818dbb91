/*
 * Watches every global layout of an activity's decor view and turns changes in the window's
 * visible frame into shown and hidden events for one listener. start() must be called before
 * anything is heard, and stop() detaches the helper again. The state changes even while no
 * listener is set, so a listener set later hears only the next change.
 */
package com.common.game;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells a listener when the soft keyboard shows or hides over an activity: the keyboard is what its window's visible frame loses at the bottom. */
public class KeyboardStatusHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    /** Told the keyboard's height when it shows, and 0 when it hides. */
    public interface OnKeyboardStatusChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private final View decorView;
    /**
     * Reused by every layout pass rather than allocating a new Rect each time.
     */
    private final Rect visibleFrame = new Rect();
    private OnKeyboardStatusChangeListener listener;
    /**
     * The state last seen. It starts false, so a first layout with no keyboard reports nothing,
     * and repeated layouts in the same state stay silent.
     */
    private boolean shown;

    public KeyboardStatusHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
    }

    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener listener) {
        this.listener = listener;
    }

    public void start() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void stop() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        // Example: a decor view 2000 px tall whose visible frame ends at 1200 leaves a gap of 800.
        // That is over 2000 / 4 = 500, so the keyboard counts as shown with height 800.
        int height = decorView.getHeight() - visibleFrame.bottom;
        // a navigation bar takes less than a quarter of the window; a keyboard takes more
        boolean nowShown = height > decorView.getHeight() / 4;
        if (nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (listener == null) {
            return;
        }
        if (shown) {
            listener.onKeyboardShown(height);
        } else {
            listener.onKeyboardHidden(0);
        }
    }
}
