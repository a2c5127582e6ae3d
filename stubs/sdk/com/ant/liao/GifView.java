/*
 * Stand-in for GifView (com.ant.liao): a plain ImageView showing the GIF resource it is given. The
 * GIF's frames are not played; showAnimation/showCover only switch which of the two the view is in.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    public enum GifImageType {
        COVER
    }

    private GifImageType mImageType;
    private boolean mAnimating;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(int resId) {
        setImageResource(resId);
    }

    public void setGifImageType(GifImageType type) {
        mImageType = type;
    }

    public void showAnimation() {
        mAnimating = true;
    }

    public void showCover() {
        mAnimating = false;
    }
}
