/* Stand-in for FloatingView (com.imuxuan.floatingview), which no registry serves: a small working replacement written from the app's calls. */
package com.imuxuan.floatingview;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/** One floating view, moved into the content FrameLayout of whichever activity is attached. */
public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();

    private EnFloatingView mView;
    private WeakReference<FrameLayout> mContainer;
    private ViewGroup.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    public static FloatingView get() {
        return INSTANCE;
    }

    public FloatingView add() {
        if (mView == null) {
            FrameLayout container = getContainer();
            mView = new EnFloatingView(container != null ? container.getContext() : currentApplication());
            mView.setLayoutParams(mLayoutParams);
            if (container != null) {
                container.addView(mView);
            }
        }
        return this;
    }

    public FloatingView remove() {
        if (mView != null) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            mView.onRemove();
            mView = null;
        }
        return this;
    }

    public FloatingView attach(Activity activity) {
        FrameLayout container = activity.findViewById(android.R.id.content);
        mContainer = new WeakReference<>(container);
        if (mView != null && mView.getParent() != container) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            container.addView(mView);
        }
        return this;
    }

    public FloatingView detach(Activity activity) {
        FrameLayout container = activity.findViewById(android.R.id.content);
        if (mView != null && mView.getParent() == container) {
            container.removeView(mView);
        }
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    public EnFloatingView getView() {
        return mView;
    }

    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mView != null) {
            mView.setLayoutParams(params);
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        if (mView != null) {
            mView.setMagnetViewListener(listener);
        }
        return this;
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    // Like the library, the view may be created before any activity is attached; it then uses the application context.
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
