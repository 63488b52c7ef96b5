/* Stand-in for FloatingView (com.imuxuan.floatingview), which no registry serves: a small working replacement written from the app's calls. */
package com.imuxuan.floatingview;

import android.content.Context;
import android.widget.ImageView;

public class EnFloatingView extends FloatingMagnetView {
    private final ImageView mIcon;

    public EnFloatingView(Context context) {
        super(context, null);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIconImage(int resId) {
        mIcon.setImageResource(resId);
    }
}
