/*
 * Stand-in for ViewBadger's BadgeView: a plain TextView (the app inflates it from XML and shows or
 * hides it).
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
