/*
 * Builds Universal Image Loader display options for the screens that show images. Every method
 * turns on memory and disk caching and EXIF orientation and decodes with RGB_565. The methods
 * differ only in the placeholder shown while loading, on failure and for an empty URI. They return
 * the builder rather than built options, so a caller can change more settings and must call
 * build() itself.
 */
package com.galnefen.kindergartenfamily.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galnefen.kindergartenfamily.ui.widget.TransitionBitmapDisplayer;

import java.util.Random;

public class ImageLoaderConfig {

    public static DisplayImageOptions.Builder getColorfulDisplayImageOptions() {
        // Muted colour palette from which one placeholder colour is picked at random.
        int defColors[] = {
                0xFFC0C0BF, 0xFF807E7A, 0xFF8BA58D, 0xFFBFC0C0, 0xFFF1E7DA, 0xFF8A7FA4, 0xFFC9F3F5,
                0xFF7F8A8C, 0xFFCABAE9, 0xFFC4D6BF, 0xFFC0C4CE
        };
        Random rand = new Random();
        // nextInt(11) gives an index from 0 to 10, so each call may show a different colour, and
        // one builder keeps the same drawable for every state.
        ColorDrawable cd = new ColorDrawable(defColors[rand.nextInt(defColors.length)]);
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(cd)
                .showImageOnFail(cd)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .showImageForEmptyUri(cd);
    }

    /**
     * A random colour shows while loading, but a failed load or an empty URI shows the given
     * drawable resource instead.
     */
    public static DisplayImageOptions.Builder getDeleteDisplayImageOptions(int resDefDisplayImg) {
        int defColors[] = {
                0xFFC0C0BF, 0xFF807E7A, 0xFF8BA58D, 0xFFBFC0C0, 0xFFF1E7DA, 0xFF8A7FA4, 0xFFC9F3F5,
                0xFF7F8A8C, 0xFFCABAE9, 0xFFC4D6BF, 0xFFC0C4CE
        };
        Random rand = new Random();
        ColorDrawable cd = new ColorDrawable(defColors[rand.nextInt(defColors.length)]);
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(cd)
                .showImageOnFail(resDefDisplayImg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .showImageForEmptyUri(resDefDisplayImg);
    }

    public static DisplayImageOptions.Builder getDefDisplayImageOptions(int resDefDisplayImg) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(resDefDisplayImg)
                .showImageOnFail(resDefDisplayImg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .showImageForEmptyUri(resDefDisplayImg);
    }

    /**
     * Sets no loading placeholder, so the view keeps whatever it showed until the image arrives,
     * which then appears through a TransitionBitmapDisplayer built with 600.
     */
    public static DisplayImageOptions.Builder getNormalDisplayImageOptions(int resDefDisplayImg) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(resDefDisplayImg)
                .showImageForEmptyUri(resDefDisplayImg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new TransitionBitmapDisplayer(600));
    }

    /**
     * Uses the caller's own drawable for loading, failure and empty URI alike.
     */
    public static DisplayImageOptions.Builder getDefDrawableDisplayImageOptions(Drawable drawable) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(drawable)
                .showImageOnFail(drawable)
                .showImageForEmptyUri(drawable)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
