/*
 * Stand-in for kyleduo SwitchButton under its old package name: hands everything on to
 * com.kyleduo.switchbutton.SwitchButton (library 2.1.0). One difference kept from the old
 * library: a tap calls the click listener before the thumb slides over, so the listener reads
 * the state from before the tap (EditPhotoAlbumActivity's public switch relies on it).
 */
package com.kyleduo.switchbutton.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // callOnClick plays no click sound and sends no accessibility click event, unlike
        // View.performClick.
        boolean handled = callOnClick();
        toggle();
        return handled;
    }
}
