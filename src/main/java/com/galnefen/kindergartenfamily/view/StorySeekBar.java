/*
 * Adds nothing to SeekBar: both constructors only pass their arguments through.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 故事播放进度条
 */
public class StorySeekBar extends SeekBar {

    public StorySeekBar(Context context) {
        super(context);
    }

    public StorySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
