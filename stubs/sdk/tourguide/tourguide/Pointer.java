/*
 * Stand-in for TourGuide's Pointer: the mark drawn on the middle of the highlighted view.
 */
package tourguide.tourguide;

import android.graphics.Color;

public class Pointer {

    int mColor = Color.WHITE;
}
