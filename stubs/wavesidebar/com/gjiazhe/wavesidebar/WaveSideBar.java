/* Stand-in for WaveSideBar (com.gjiazhe.wavesidebar), which no registry serves: a small working replacement written from the app's calls. */
package com.gjiazhe.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index letters A–Z and # in a column at one side of the view. Touches that start on the column select the
 * letter under the finger; letters near the finger bulge out by up to maxOffset pixels.
 */
public class WaveSideBar extends View {
    private static final int POSITION_RIGHT = 0;
    private static final int TEXT_ALIGN_LEFT = 1;
    private static final int TEXT_ALIGN_RIGHT = 2;
    private static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mColumnWidth;
    private int mPosition = POSITION_RIGHT;
    private int mTextAlign;
    private float mMaxOffset;
    private boolean mLazyRespond;
    private OnSelectIndexItemListener mListener;
    private boolean mTouching;
    private float mTouchY;
    private int mCurrentIndex = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    /**
     * In this stub, attrs goes only to View and the library's sidebar_* XML attributes (text
     * color, max offset, position, alignment, lazy respond) are ignored, so these settings come
     * only from the setters and otherwise stay at the defaults set here.
     */
    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mColumnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mMaxOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
    }

    private float lineHeight() {
        return mPaint.getFontSpacing();
    }

    private float indexTop() {
        return (getHeight() - lineHeight() * INDEX_ITEMS.length) / 2f;
    }

    private float columnCenter() {
        return mPosition == POSITION_RIGHT
                ? getWidth() - getPaddingRight() - mColumnWidth / 2f
                : getPaddingLeft() + mColumnWidth / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineHeight = lineHeight();
        float top = indexTop();
        float x = columnCenter();
        if (mTextAlign == TEXT_ALIGN_LEFT) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            x -= mColumnWidth / 2f;
        } else if (mTextAlign == TEXT_ALIGN_RIGHT) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            x += mColumnWidth / 2f;
        } else {
            mPaint.setTextAlign(Paint.Align.CENTER);
        }
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            float offset = 0;
            if (mTouching) {
                float distance = Math.abs(top + lineHeight * (i + 0.5f) - mTouchY);
                offset = mMaxOffset * Math.max(0f, 1f - distance / (lineHeight * 4));
            }
            float baseline = top + lineHeight * (i + 1) - mPaint.descent();
            canvas.drawText(INDEX_ITEMS[i], mPosition == POSITION_RIGHT ? x - offset : x + offset, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float top = indexTop();
                if (Math.abs(event.getX() - columnCenter()) > mColumnWidth / 2f
                        || y < top || y > top + lineHeight() * INDEX_ITEMS.length) {
                    return false;
                }
                mTouching = true;
                select(y);
                break;
            case MotionEvent.ACTION_MOVE:
                select(y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mLazyRespond && mCurrentIndex >= 0 && mListener != null) {
                    mListener.onSelectIndexItem(INDEX_ITEMS[mCurrentIndex]);
                }
                mTouching = false;
                mCurrentIndex = -1;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void select(float y) {
        mTouchY = y;
        int index = (int) ((y - indexTop()) / lineHeight());
        index = Math.max(0, Math.min(index, INDEX_ITEMS.length - 1));
        if (index != mCurrentIndex) {
            mCurrentIndex = index;
            if (!mLazyRespond && mListener != null) {
                mListener.onSelectIndexItem(INDEX_ITEMS[index]);
            }
        }
        invalidate();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setMaxOffset(int offset) {
        mMaxOffset = offset;
        invalidate();
    }

    public void setPosition(int position) {
        mPosition = position;
        invalidate();
    }

    public void setTextAlign(int align) {
        mTextAlign = align;
        invalidate();
    }

    public void setLazyRespond(boolean lazyRespond) {
        mLazyRespond = lazyRespond;
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        mListener = listener;
    }

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }
}
