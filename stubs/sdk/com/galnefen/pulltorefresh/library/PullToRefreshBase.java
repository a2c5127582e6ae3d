/*
 * Stand-in for the maker's own pull-to-refresh library (a copy of chrisbanes' Android-PullToRefresh):
 * a vertical LinearLayout holding a header line, the refreshable view and a footer line. Pulling down
 * at the top (or up at the bottom) past a threshold refreshes: the header (footer) shows and the
 * listener's onPullDownToRefresh (onPullUpToRefresh) is called; onRefreshComplete() hides it again.
 */
package com.galnefen.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A pull is judged from touch movement alone. The first move past the touch slop that finds the
 * inner view at its top or bottom takes over the gesture. A release beyond the fixed distance
 * starts a refresh, and touches are then ignored until onRefreshComplete(). Both directions are
 * always enabled here, unlike the library, whose default mode allows only pulling from the start.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_FROM_START = 1;
    private static final int PULL_FROM_END = 2;

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mTouchSlop;
    private final float mRefreshDistance;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private int mPullDirection = PULL_NONE;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is a fixed 60 dp, which is 90 px at density 1.5. The library
        // instead uses the size of its header.
        mRefreshDistance = 60 * getResources().getDisplayMetrics().density;
        mHeaderView = createIndicator(context);
        mFooterView = createIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createIndicator(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setVisibility(View.GONE);
        return v;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mPullDirection = PULL_NONE;
        mHeaderView.setVisibility(View.GONE);
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPullDirection = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                updatePullDirection(event.getY() - mDownY);
                break;
        }
        return mPullDirection != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 列表未接收按下事件时（如列表为空）由这里接收后续事件
                mDownY = event.getY();
                mPullDirection = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullDirection == PULL_NONE) {
                    updatePullDirection(event.getY() - mDownY);
                }
                if (mPullDirection != PULL_NONE) {
                    boolean far = Math.abs(event.getY() - mDownY) >= mRefreshDistance;
                    TextView indicator = mPullDirection == PULL_FROM_START ? mHeaderView : mFooterView;
                    // Only the indicator's visibility and text change here. The content does not
                    // follow the finger, as it does in the library.
                    indicator.setVisibility(View.VISIBLE);
                    if (far) {
                        indicator.setText("松开刷新");
                    } else {
                        indicator.setText(mPullDirection == PULL_FROM_START ? "下拉刷新" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPullDirection != PULL_NONE && Math.abs(event.getY() - mDownY) >= mRefreshDistance) {
                    startRefreshing();
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
        }
        return true;
    }

    private void updatePullDirection(float dy) {
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPullDirection = PULL_FROM_START;
        } else if (dy < -mTouchSlop && isReadyForPullEnd()) {
            mPullDirection = PULL_FROM_END;
        }
    }

    private void startRefreshing() {
        mRefreshing = true;
        if (mPullDirection == PULL_FROM_START) {
            mHeaderView.setText("正在刷新…");
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPullDownToRefresh(this);
            }
        } else {
            mFooterView.setText("正在加载…");
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
