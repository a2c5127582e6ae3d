/*
 * Stand-in for kyleduo SwitchButton under its old package name: hands everything on to
 * com.kyleduo.switchbutton.SwitchButton (library 2.1.0).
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
}
