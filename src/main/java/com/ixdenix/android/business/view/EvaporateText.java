/*
 * Animates an HTextView text change with one ValueAnimator running from 0 to 1. Each update stores
 * the value in progress and invalidates the view, and drawFrame paints both texts from it. The old
 * text rises by up to one text size and fades out, drawn from the left edge it had before the
 * change. Each new character grows and fades in, centred in its own slot, starting later the
 * further right it sits. When the animator ends, it reports to the animation listener if one is
 * set.
 */
package com.ixdenix.android.business.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.hanks.htextview.base.HText;
import com.hanks.htextview.base.HTextView;

/** Evaporate effect: the old characters rise and fade out while the new ones grow in one after another. */
public class EvaporateText extends HText {
    /**
     * Milliseconds each character takes to grow. Each character starts CHAR_TIME / MOST_COUNT = 15
     * ms after the one before it.
     */
    private static final float CHAR_TIME = 300;
    private static final int MOST_COUNT = 20;

    private ValueAnimator animator;
    private long duration;
    private float oldStartX;

    @Override
    public void init(HTextView hTextView, AttributeSet attrs, int defStyle) {
        super.init(hTextView, attrs, defStyle);
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            mHTextView.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd(mHTextView);
                }
            }
        });
    }

    @Override
    public void animateText(CharSequence text) {
        // Captured before super replaces the text, because lineLeft() is later measured on the new
        // text's layout.
        oldStartX = lineLeft();
        super.animateText(text);
    }

    private float lineLeft() {
        Layout layout = mHTextView.getLayout();
        return mHTextView.getCompoundPaddingLeft() + (layout == null ? 0 : layout.getLineLeft(0));
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    @Override
    protected void animateStart(CharSequence text) {
        // Example: a 5-character text gets 300 + 15 × 4 = 360 ms, just long enough for the last
        // character, which starts at 60 ms, to finish. An empty text still gets 300 ms.
        duration = (long) (CHAR_TIME + CHAR_TIME / MOST_COUNT * (Math.max(mText.length(), 1) - 1));
        animator.cancel();
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        float size = mHTextView.getTextSize();
        float baseline = mHTextView.getBaseline();
        int color = mHTextView.getCurrentTextColor();
        if (mOldText != null && progress < 1) {
            mOldPaint.setTextSize(size);
            mOldPaint.setColor(color);
            mOldPaint.setAlpha((int) ((1 - progress) * 255));
            float x = oldStartX;
            for (int i = 0; i < mOldText.length(); i++) {
                String c = String.valueOf(mOldText.charAt(i));
                canvas.drawText(c, x, baseline - progress * size, mOldPaint);
                x += mOldPaint.measureText(c);
            }
        }
        float x = lineLeft();
        // With duration 0, before any start, every character counts as fully grown.
        float time = duration == 0 ? Float.MAX_VALUE : progress * duration;
        for (int i = 0; i < mText.length(); i++) {
            String c = String.valueOf(mText.charAt(i));
            mPaint.setTextSize(size);
            // The full-size width is measured first, so each character keeps its final slot while
            // its scaled glyph is centred inside it.
            float gap = mPaint.measureText(c);
            // Character i's growth is clamped to 0..1. Example: at 100 ms, character 2, which
            // starts at 30 ms, gets (100 − 30) / 300 ≈ 0.23.
            float p = Math.max(0, Math.min(1, (time - CHAR_TIME * i / MOST_COUNT) / CHAR_TIME));
            mPaint.setTextSize(size * p);
            mPaint.setColor(color);
            mPaint.setAlpha((int) (p * 255));
            canvas.drawText(c, x + (gap - mPaint.measureText(c)) / 2, baseline, mPaint);
            x += gap;
        }
    }
}
