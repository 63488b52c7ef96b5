/*
 * Shows one line of text, drawing and animating it only through an EvaporateText helper that this
 * view creates and owns. The shorter constructors chain to the three-argument one, which builds
 * the helper once the HTextView constructor returns. Each overridden method forwards to the
 * helper, so it must exist before any of them runs.
 */
package com.ixdenix.android.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hanks.htextview.base.AnimationListener;
import com.hanks.htextview.base.HTextView;

public class EvaporateTextView extends HTextView {
    private EvaporateText evaporateText;

    public EvaporateTextView(Context context) {
        this(context, null);
    }

    public EvaporateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaporateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @Override
    public void setAnimationListener(AnimationListener listener) {
        evaporateText.setAnimationListener(listener);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        evaporateText = new EvaporateText();
        evaporateText.init(this, attrs, defStyleAttr);
        // Set after the helper is initialised: text is kept to one line, and overflow ends in an
        // ellipsis.
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setProgress(float progress) {
        evaporateText.setProgress(progress);
    }

    @Override
    public void animateText(CharSequence text) {
        evaporateText.animateText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so all visible text comes from the helper.
        evaporateText.onDraw(canvas);
    }
}
