/*
 * A vertical picker that shows mVisibleItems rows centred on the current index, taking each row
 * view from an ArrayWheelAdapter. Every change to the adapter, visible count, cyclic flag or
 * current index rebuilds all child rows through buildItems, so the children always match the
 * state. onTouchEvent turns vertical drags into whole-row steps and passes them to setCurrentItem.
 * That method wraps or clamps the index, notifies listeners with the old and new values, and then
 * rebuilds.
 */
package com.galnefen.kindergartenfamily.ui.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galnefen.kindergartenfamily.ui.widget.adapters.ArrayWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器：竖直显示当前项及其上下若干项，上下拖动切换当前项，可循环
 */
public class WheelView extends LinearLayout {

    // 非当前项的透明度
    private static final float SIDE_ITEM_ALPHA = 0.4f;

    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrentItem;
    /**
     * With an even count the current row sits just below the middle. For example, with 4 rows and
     * current item 3, rows 1 to 4 are shown and the current one is third.
     */
    private int mVisibleItems = 5;
    private boolean mCyclic;
    /**
     * Listeners are called in the order they were added. Nothing removes them.
     */
    private List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();
    private float mLastTouchY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        buildItems();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        buildItems();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        buildItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        if (mCyclic) {
            // The double modulo keeps negative indexes in range 0..count-1. With count 5, -1 gives
            // (-1 % 5 + 5) % 5 = 4, and 7 gives 2.
            index = ((index % count) + count) % count;
        } else {
            // The non-cyclic case clamps to the ends. With count 5, -3 becomes 0 and 9 becomes 4.
            index = Math.max(0, Math.min(index, count - 1));
        }
        // When the normalised index equals the current one, listeners are not called and nothing
        // is rebuilt.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                // Listeners run before buildItems, so during the callback the rows still show the
                // old item.
                listener.onChanged(this, old, mCurrentItem);
            }
            buildItems();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void buildItems() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemsCount();
        // With current item 0 and 5 visible rows, first is -2, so positions -2 to 2 are built.
        int first = mCurrentItem - mVisibleItems / 2;
        for (int i = first; i < first + mVisibleItems; i++) {
            View item;
            // Cyclic positions wrap like setCurrentItem, so -2 with 10 items shows item 8. The
            // count > 0 test avoids a modulo by zero.
            if (count > 0 && mCyclic) {
                item = mAdapter.getItem(((i % count) + count) % count, null, this);
            } else if (i >= 0 && i < count) {
                item = mAdapter.getItem(i, null, this);
            } else {
                // Positions outside 0..count-1 in a non-cyclic wheel, or every position when the
                // adapter is empty, get an empty row so the current row stays in the middle.
                item = mAdapter.getEmptyItem(null, this);
            }
            // The comparison uses the position before wrapping, so only the middle row stays
            // opaque. This holds even when a short cyclic list shows the same item twice.
            if (i != mCurrentItem) {
                item.setAlpha(SIDE_ITEM_ALPHA);
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * After layout, the first row's real height is used. Before layout, the view height is split
     * evenly across visible rows. If neither is known the result is 0, which makes onTouchEvent
     * ignore moves.
     */
    private int getItemHeight() {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        return mVisibleItems > 0 ? getHeight() / mVisibleItems : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 所有触摸都由滚轮处理
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops an enclosing scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int itemHeight = getItemHeight();
                if (itemHeight > 0) {
                    // The cast truncates toward zero, so a step counts only after a full row. With
                    // 40px rows, moving down 95px gives 2 steps, and moving up 39px gives 0.
                    int steps = (int) ((event.getY() - mLastTouchY) / itemHeight);
                    if (steps != 0) {
                        // 手指下移显示前面的项
                        setCurrentItem(mCurrentItem - steps);
                        // The reference moves only by the rows consumed, so the leftover 15px from
                        // the 95px example carries into the next move.
                        mLastTouchY += steps * itemHeight;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
