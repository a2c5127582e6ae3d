/*
 * Stand-in for ViewBadger's BadgeView: a TextView drawn as a small red dot (the app inflates it from XML and shows or
 * hides it).
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        dot();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot();
    }

    /**
     * A fixed red oval background, where ViewBadger's BadgeView draws a rounded-rectangle badge.
     */
    private void dot() {
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(Color.RED);
        setBackground(dot);
    }
}
