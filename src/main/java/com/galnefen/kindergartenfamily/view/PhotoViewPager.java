/*
 * Adds nothing to HackyViewPager: both constructors only pass their arguments through, so it
 * behaves exactly like its parent.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galnefen.kindergartenfamily.ui.widget.HackyViewPager;

/**
 * 浏览大图的 ViewPager(配合 PhotoView 缩放), 即新版的 {@link HackyViewPager}
 */
public class PhotoViewPager extends HackyViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
