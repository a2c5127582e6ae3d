/*
 * Stand-in for TourGuide's ToolTip: the hint picture shown next to the highlighted view, placed by
 * its gravity.
 */
package tourguide.tourguide;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class ToolTip {

    boolean mShadow = true;
    Drawable mBackground;
    int mGravity = Gravity.CENTER;

    public ToolTip setShadow(boolean shadow) {
        mShadow = shadow;
        return this;
    }

    public ToolTip setBackground(Drawable background) {
        mBackground = background;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }
}
