/*
 * Stand-in for the maker's own cropper library (com.galnefen.cropper): hands everything on to
 * com.edmodo.cropper.CropImageView (cropper 1.0.1), whose members the app calls
 * (setFixedAspectRatio, setImageBitmap, setGuidelines, rotateImage, setAspectRatio, getCroppedImage).
 */
package com.galnefen.cropper;

import android.content.Context;
import android.util.AttributeSet;

public class CropImageView extends com.edmodo.cropper.CropImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
