/*
 * Reports the soft keyboard showing or hiding by comparing the window's visible height on each
 * global layout pass of the decor view. setListener only constructs an instance. That instance
 * stays reachable through the layout listener it registers, which calls back into the given
 * listener.
 */
package com.ixdenix.android.business.mvp.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Watches the window's visible height and reports the soft keyboard showing or hiding. */
public class SoftKeyBoardListener {
    /**
     * Minimum change in visible height, in pixels, that counts as the keyboard; smaller changes
     * are ignored.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private final OnSoftKeyBoardChangeListener listener;
    /**
     * Baseline visible height; 0 means no layout has been measured yet.
     */
    private int visibleHeight;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }

    private void onLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        // The first layout only records the baseline. After that, a drop of more than 200 px (for
        // example 1800 to 1000) reports show with 800, and a rise of more than 200 reports hide.
        // The baseline moves only when an event fires.
        if (visibleHeight == 0) {
            visibleHeight = height;
        } else if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
            listener.keyBoardShow(visibleHeight - height);
            visibleHeight = height;
        } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
            listener.keyBoardHide(height - visibleHeight);
            visibleHeight = height;
        }
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
