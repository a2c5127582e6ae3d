/*
 * Stand-in for TourGuide (worker8): playOn(view) lays a GuideLayout over the activity's decor view -
 * the overlay colour around the view, the pointer on it and the tooltip next to it - and lets only
 * touches on the view through (ClickOnly); cleanUp() removes it.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class TourGuide {

    public enum Technique {
        Click
    }

    public enum MotionType {
        ClickOnly
    }

    private final Activity mActivity;
    private Technique mTechnique;
    private MotionType mMotionType;
    private Pointer mPointer;
    private ToolTip mToolTip;
    private Overlay mOverlay;
    private GuideLayout mGuideLayout;

    private TourGuide(Activity activity) {
        mActivity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        mTechnique = technique;
        return this;
    }

    public TourGuide motionType(MotionType motionType) {
        mMotionType = motionType;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        mPointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        mToolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        mOverlay = overlay;
        return this;
    }

    public TourGuide playOn(View target) {
        cleanUp();
        mGuideLayout = new GuideLayout(mActivity, target, mOverlay, mPointer, mToolTip);
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.addView(mGuideLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void cleanUp() {
        if (mGuideLayout != null) {
            ViewGroup parent = (ViewGroup) mGuideLayout.getParent();
            if (parent != null) {
                parent.removeView(mGuideLayout);
            }
            mGuideLayout = null;
        }
    }
}
