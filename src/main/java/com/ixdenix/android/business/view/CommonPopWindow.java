/*
 * Builds PopupWindows from a layout resource through a Builder, and can dim the host Activity's
 * window while one shows. The constructor inflates the layout and makes the popup focusable and
 * dismissable by an outside touch. It then hands the popup and its root view to the optional
 * listener, so the caller can wire up the children. Showing sets the window alpha to the builder's
 * value, and the dismiss listener puts it back to 1. The static accessors act on whichever
 * instance was constructed most recently.
 */
package com.ixdenix.android.business.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** PopupWindow helper; the static members refer to the popup built last. */
public class CommonPopWindow {
    /**
     * Overwritten by every construction, so an earlier popup can no longer be reached through
     * getmContentView or dismiss1.
     */
    private static CommonPopWindow last;

    private final PopupWindow popupWindow;
    private final View contentView;
    private final Window window;
    private final float backgroundAlpha;

    private CommonPopWindow(Builder builder, Context context) {
        last = this;
        contentView = LayoutInflater.from(context).inflate(builder.layoutResId, null);
        popupWindow = new PopupWindow(contentView, builder.width, builder.height, true);
        // A non-null background, even a transparent one, is what lets outside touches dismiss the
        // popup on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // 0 means no style was set, so the platform's default animation stays.
        if (builder.animationStyle != 0) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        }
        // Dimming needs an Activity's window. With any other Context, or with backgroundDark off,
        // window stays null and setWindowAlpha does nothing.
        window = builder.backgroundDark && context instanceof Activity ? ((Activity) context).getWindow() : null;
        backgroundAlpha = builder.backgroundAlpha;
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1f));
        if (builder.listener != null) {
            builder.listener.getChildView(popupWindow, contentView, builder.layoutResId);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static View getmContentView() {
        return last == null ? null : last.contentView;
    }

    public static void dismiss1() {
        if (last != null && last.popupWindow.isShowing()) {
            last.popupWindow.dismiss();
        }
    }

    public void showAsBottom(View anchor) {
        setWindowAlpha(backgroundAlpha);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Example: with setBackgroundAlpha(0.5f), the whole Activity window is at half opacity while
     * the popup shows, and dismissing sets it back to 1.
     */
    private void setWindowAlpha(float alpha) {
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    public interface ViewClickListener {
        void getChildView(PopupWindow popupWindow, View view, int layoutResId);
    }

    public static class Builder {
        /**
         * Must be set before build. The default 0 is not a valid layout id, so inflating it
         * throws.
         */
        private int layoutResId;
        private int animationStyle;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ViewClickListener listener;
        private boolean backgroundDark;
        /**
         * 1 means no dimming, even when backgroundDark is on.
         */
        private float backgroundAlpha = 1f;

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnClickListener(ViewClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBackgroundDarkEnable(boolean backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder setBackgroundAlpha(float backgroundAlpha) {
            this.backgroundAlpha = backgroundAlpha;
            return this;
        }

        public CommonPopWindow build(Context context) {
            return new CommonPopWindow(this, context);
        }
    }
}
