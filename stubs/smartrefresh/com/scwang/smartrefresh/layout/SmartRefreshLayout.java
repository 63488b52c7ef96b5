/* Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry serves: a small working replacement written from the app's calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content child. Pulling down while the content is at its top refreshes; pulling up while it is at its
 * bottom loads more. The content follows the finger (scaled by the drag rate); there is no header or footer view.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int HEADER_HEIGHT_DP = 100;
    private static final int FOOTER_HEIGHT_DP = 60;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableOverScrollDrag = true;
    private float mHeaderTriggerRate = 1f;
    private float mHeaderMaxDragRate = 2.5f;
    private float mDragRate = 0.5f;
    private OnRefreshLoadMoreListener mListener;

    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private boolean mPullDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshing) {
            // The refreshing state ends at once here; the library first shows the header's
            // finished state and animates the header away.
            mRefreshing = false;
            mNoMoreData = false;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout finishRefreshWithNoMoreData() {
        if (mRefreshing) {
            mRefreshing = false;
            mNoMoreData = true;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        return this;
    }

    /** Enters the refreshing state now and calls onRefresh from the message queue, as the library does after its animation. */
    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing && mListener != null) {
                    mListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        // The flag is stored only, and dragging in this stub never reads it, while the library
        // uses it for its elastic over-scroll drag.
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setHeaderTriggerRate(float rate) {
        mHeaderTriggerRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
        return this;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canPull(float dy) {
        if (mRefreshing || mLoading || Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        if (dy > 0) {
            return mEnableRefresh && !canScroll(getContent(), -1);
        }
        // Load more starts only from a pull here; the library by default also loads more on its
        // own when the content is scrolled to its end.
        return mEnableLoadMore && !mNoMoreData && !canScroll(getContent(), 1);
    }

    private float offset(float dy) {
        float density = getResources().getDisplayMetrics().density;
        // The pull is scaled linearly and then clamped, while the library damps the pull more and
        // more as it nears the maximum drag.
        float pulled = dy * mDragRate;
        if (mPullDown) {
            return Math.max(0, Math.min(pulled, HEADER_HEIGHT_DP * density * mHeaderMaxDragRate));
        }
        return Math.min(0, Math.max(pulled, -FOOTER_HEIGHT_DP * density * 2));
    }

    private void startDrag(float dy) {
        mDragging = true;
        mPullDown = dy > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging && canPull(ev.getY() - mDownY)) {
            startDrag(ev.getY() - mDownY);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canPull(dy)) {
                    startDrag(dy);
                }
                if (mDragging && content != null) {
                    content.setTranslationY(offset(dy));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (content != null) {
                        // The content snaps straight back even when a refresh starts; the library
                        // animates back and keeps the header open until the refresh finishes.
                        content.setTranslationY(0);
                    }
                    float density = getResources().getDisplayMetrics().density;
                    float pulled = offset(dy);
                    if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL || mListener == null) {
                        break;
                    }
                    if (mPullDown && pulled >= HEADER_HEIGHT_DP * density * mHeaderTriggerRate) {
                        mRefreshing = true;
                        mListener.onRefresh(this);
                    } else if (!mPullDown && -pulled >= FOOTER_HEIGHT_DP * density) {
                        mLoading = true;
                        mListener.onLoadMore(this);
                    }
                }
                break;
        }
        return true;
    }
}
