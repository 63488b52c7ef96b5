/*
 * A comment text block that can fold to a set number of lines and has a toggle label to expand or
 * collapse it. setCommendInfo either applies a known expanded or collapsed state or leaves it
 * unknown. In the unknown case, the next onMeasure counts the wrapped lines and decides whether
 * folding is needed. Clicking the toggle flips the state and reports the new state, with the item
 * position, to the optional listener. The listener lets a list remember each row's state and pass
 * it back on rebind.
 */
package com.ixdenix.android.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdenix.android.business.R;

public class CommendContainerView extends RelativeLayout {
    private TextView mCommendTextView;
    private TextView mCommendFun;
    /**
     * Tri-state: null means no state was given yet, so onMeasure decides; true is expanded; false
     * is collapsed.
     */
    private Boolean mShowAll;
    private int mPos;
    /**
     * When false, the next onMeasure runs the line-count check once and then sets it back to true.
     */
    private boolean mFlag = true;
    private CommendShowFunListener mListener;
    /**
     * Defaults to one line; setting it affects only later setCommendInfo calls, measures and
     * clicks.
     */
    private int mLinesLimit = 1;

    public CommendContainerView(Context context) {
        this(context, null);
    }

    public CommendContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommendContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_commend_container, this);
        mCommendTextView = findViewById(R.id.commend_ctv_commend);
        mCommendFun = findViewById(R.id.commend_tv_fun);
        mCommendFun.setOnClickListener(onClickListener);
    }

    public void setCommendInfo(CharSequence content, Boolean showAll, int pos) {
        mShowAll = showAll;
        mPos = pos;
        // A known state is applied directly, and mFlag is set so onMeasure does not override it.
        if (mShowAll != null) {
            mFlag = true;
            mCommendFun.setVisibility(View.VISIBLE);
            if (mShowAll) {
                mCommendFun.setText("全部");
                mCommendTextView.setMaxLines(Integer.MAX_VALUE);
            } else {
                mCommendFun.setText("收起");
                mCommendTextView.setMaxLines(mLinesLimit);
            }
            mCommendTextView.setText(content);
        } else {
            // Start fully expanded so the first measure reports the real wrapped line count.
            mFlag = false;
            mCommendFun.setVisibility(View.GONE);
            mCommendTextView.setMaxLines(Integer.MAX_VALUE);
            mCommendTextView.setText(content);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getLineCount is valid only after super.onMeasure has laid out the text, so the check
        // runs after the first pass.
        if (!mFlag) {
            mFlag = true;
            int allLines = mCommendTextView.getLineCount();
            // For example, with a limit of 1, text that wraps to 3 lines folds to 1 and shows
            // "全部", while a single-line text hides the toggle.
            if (allLines > mLinesLimit) {
                mCommendFun.setVisibility(View.VISIBLE);
                mCommendFun.setText("全部");
                mCommendTextView.setMaxLines(mLinesLimit);
            } else {
                mCommendFun.setVisibility(View.GONE);
                mCommendTextView.setMaxLines(Integer.MAX_VALUE);
            }
            // Measure again so the new max-lines and toggle visibility are reflected in this
            // pass's size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mCommendFun.setVisibility(VISIBLE);
            mFlag = true;
            // A null state counts as collapsed, so the first click on an auto-folded text expands
            // it.
            if (mShowAll != null && mShowAll) {
                mCommendTextView.setMaxLines(mLinesLimit);
                mCommendFun.setText("收起");
                mShowAll = false;
            } else {
                mCommendTextView.setMaxLines(Integer.MAX_VALUE);
                mCommendFun.setText("全部");
                mShowAll = true;
            }
            if (mListener != null) {
                mListener.onShowStatusChange(mPos, mShowAll);
            }
        }
    };

    public void setCommendShowFunListener(CommendShowFunListener listener) {
        mListener = listener;
    }

    public void setLinesLimit(int linesLimit) {
        mLinesLimit = linesLimit;
    }

    interface CommendShowFunListener {
        void onShowStatusChange(int pos, boolean showAll);
    }
}
