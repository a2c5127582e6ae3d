/*
 * A ViewPager that treats an IllegalArgumentException thrown while deciding whether to intercept a
 * touch as not intercepting.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 配合 PhotoView 使用的 ViewPager：缩放手势时 ViewPager 拦截事件会抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉并不拦截
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting leaves the event with the child, so a multi-finger gesture
            // continues there instead of crashing.
            return false;
        }
    }
}
