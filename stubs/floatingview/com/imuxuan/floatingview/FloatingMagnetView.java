/* Stand-in for FloatingView (com.imuxuan.floatingview), which no registry serves: a small working replacement written from the app's calls. */
package com.imuxuan.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The library's floating view can be dragged by the finger and moves to the nearest screen edge on
 * release; this stub does neither and only reports clicks to the listener.
 */
public class FloatingMagnetView extends FrameLayout {
    private MagnetViewListener mListener;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(FloatingMagnetView.this);
                }
            }
        });
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        mListener = listener;
    }

    void onRemove() {
        if (mListener != null) {
            mListener.onRemove(this);
        }
    }
}
