/*
 * Stand-in for TourGuide's Overlay: the colour laid over the screen around the highlighted view.
 */
package tourguide.tourguide;

import android.graphics.Color;

public class Overlay {

    int mBackgroundColor = Color.parseColor("#55000000");

    public Overlay setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }
}
