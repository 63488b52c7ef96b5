/* Stand-in for HTextView base (com.hanks.htextview.base), which no registry serves: a small working replacement written from the app's calls. */
package com.hanks.htextview.base;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

/** Base of a text animation drawn into an HTextView: subclasses draw one frame for the current progress (0..1). */
public abstract class HText {
    protected CharSequence mText;
    protected CharSequence mOldText;
    protected TextPaint mPaint;
    protected TextPaint mOldPaint;
    protected HTextView mHTextView;
    protected float progress;
    protected AnimationListener animationListener;

    public void init(HTextView hTextView, AttributeSet attrs, int defStyle) {
        mHTextView = hTextView;
        mText = hTextView.getText();
        mOldText = "";
        progress = 1;
        mPaint = new TextPaint(hTextView.getPaint());
        mPaint.setColor(hTextView.getCurrentTextColor());
        mOldPaint = new TextPaint(mPaint);
        initVariables();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        mHTextView.invalidate();
    }

    public void animateText(CharSequence text) {
        mHTextView.setText(text);
        mOldText = mText;
        mText = text;
        // Unlike HTextView's HText, this stub never calls animatePrepare before animateStart.
        animateStart(text);
    }

    public void onDraw(Canvas canvas) {
        drawFrame(canvas);
    }

    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    protected abstract void initVariables();

    protected abstract void animateStart(CharSequence text);

    protected abstract void animatePrepare(CharSequence text);

    protected abstract void drawFrame(Canvas canvas);
}
