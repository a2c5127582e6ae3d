/*
 * Image display hook for Universal Image Loader. Bitmaps loaded from the network or disk
 * cross-fade from whatever the ImageView currently shows over mDurationMillis milliseconds;
 * memory-cache hits and non-ImageView targets are set directly.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * UIL 显示器：从网络或磁盘加载的图片由原来的图（占位图）渐变过渡到新图；内存缓存中的直接显示
 */
public class TransitionBitmapDisplayer implements BitmapDisplayer {

    private final int mDurationMillis;

    public TransitionBitmapDisplayer(int durationMillis) {
        mDurationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        View view = imageAware.getWrappedView();
        if (loadedFrom == LoadedFrom.MEMORY_CACHE || !(view instanceof ImageView)) {
            imageAware.setImageBitmap(bitmap);
            return;
        }
        ImageView imageView = (ImageView) view;
        Drawable from = imageView.getDrawable();
        // Starts from the last layer of an earlier transition, which is the image it was fading
        // in, so transitions never nest inside each other.
        if (from instanceof TransitionDrawable) {
            TransitionDrawable old = (TransitionDrawable) from;
            from = old.getDrawable(old.getNumberOfLayers() - 1);
        }
        if (from == null) {
            // A view with no drawable fades in from transparent.
            from = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                from, new BitmapDrawable(imageView.getResources(), bitmap)});
        // With cross-fade on, the first layer fades out while the new bitmap fades in.
        drawable.setCrossFadeEnabled(true);
        imageAware.setImageDrawable(drawable);
        drawable.startTransition(mDurationMillis);
    }
}
