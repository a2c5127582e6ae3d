/*
 * A SwipeRefreshLayout for several child views. canChildScrollUp reports true when any visible
 * direct child, or any visible descendant of one, can still scroll up, and that keeps the pull
 * gesture from starting a refresh.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可包含多个子视图（列表、空视图、网络错误视图……）的下拉刷新布局：
 * 只要其中任何一个可见的子视图还能向上滚动，就不触发下拉刷新
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (canScrollUp(getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScrollUp(View view) {
        // Invisible and gone views are skipped together with all their descendants.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Direction -1 asks whether the content can still move toward its top.
        if (ViewCompat.canScrollVertically(view, -1)) {
            return true;
        }
        // Descends into groups so that a scrolled list nested inside a wrapper layout still
        // counts.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
