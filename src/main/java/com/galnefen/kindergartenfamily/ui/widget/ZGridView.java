/*
 * Subclass of MyGridView that adds no behavior; its three constructors only pass their arguments
 * to the matching MyGridView constructors.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 收藏列表各分组中的网格：与 {@link MyGridView} 相同，不滚动、高度展开
 */
public class ZGridView extends MyGridView {

    public ZGridView(Context context) {
        super(context);
    }

    public ZGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
