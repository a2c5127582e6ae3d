/*
 * Gives a VideoView that takes the size its parent offers instead of shrinking to the video's
 * aspect ratio.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满给定区域的 VideoView (不按视频宽高比缩小自己)
 */
public class ReMesureVideoView extends VideoView {

    public ReMesureVideoView(Context context) {
        super(context);
    }

    public ReMesureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the given 0 for
        // UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
