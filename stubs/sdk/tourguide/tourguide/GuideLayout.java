/*
 * Part of the TourGuide stand-in: the layer over the screen while a guide step is shown. It darkens
 * everything but the highlighted view, draws the pointer on the view, places the tooltip by its
 * gravity, and lets through only the touches that fall on the view.
 */
package tourguide.tourguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

class GuideLayout extends FrameLayout {

    private final View mTarget;
    private final Overlay mOverlay;
    private final Pointer mPointer;
    private final ToolTip mToolTip;
    private final ImageView mToolTipView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mHole = new Rect();

    GuideLayout(Context context, View target, Overlay overlay, Pointer pointer, ToolTip toolTip) {
        super(context);
        mTarget = target;
        mOverlay = overlay;
        mPointer = pointer;
        mToolTip = toolTip;
        if (toolTip != null) {
            // The tooltip is only its background drawable; TourGuide's tooltip also shows its
            // title and description text.
            mToolTipView = new ImageView(context);
            mToolTipView.setImageDrawable(toolTip.mBackground);
            addView(mToolTipView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mToolTipView = null;
        }
        setWillNotDraw(false);
    }

    /** The highlighted view's bounds in this layout's coordinates. */
    private Rect updateHole() {
        int[] target = new int[2];
        int[] self = new int[2];
        mTarget.getLocationInWindow(target);
        getLocationInWindow(self);
        int l = target[0] - self[0];
        int t = target[1] - self[1];
        mHole.set(l, t, l + mTarget.getWidth(), t + mTarget.getHeight());
        return mHole;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mToolTipView == null) {
            return;
        }
        Rect hole = updateHole();
        int w = mToolTipView.getMeasuredWidth();
        int h = mToolTipView.getMeasuredHeight();
        int gravity = mToolTip.mGravity;
        int x;
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            x = hole.centerX() - w;
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            x = hole.centerX();
        } else {
            x = hole.centerX() - w / 2;
        }
        int y;
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            y = hole.top - h;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            y = hole.bottom;
        } else {
            y = hole.centerY() - h / 2;
        }
        x = Math.max(0, Math.min(x, getWidth() - w));
        y = Math.max(0, Math.min(y, getHeight() - h));
        mToolTipView.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect hole = updateHole();
        if (mOverlay != null) {
            // 高亮视图以外的区域铺上遮罩色
            mPaint.setColor(mOverlay.mBackgroundColor);
            // The hole is the target's rectangle, whereas TourGuide's overlay cuts a circle by
            // default.
            canvas.drawRect(0, 0, getWidth(), hole.top, mPaint);
            canvas.drawRect(0, hole.bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, hole.top, hole.left, hole.bottom, mPaint);
            canvas.drawRect(hole.right, hole.top, getWidth(), hole.bottom, mPaint);
        }
        if (mPointer != null) {
            mPaint.setColor(mPointer.mColor);
            float radius = 10 * getResources().getDisplayMetrics().density;
            // A still dot, while TourGuide animates its pointer.
            canvas.drawCircle(hole.centerX(), hole.centerY(), radius, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ClickOnly：只有落在高亮视图上的触摸传给下面的视图，其余的由遮罩吃掉
        Rect hole = updateHole();
        return !hole.contains((int) event.getX(), (int) event.getY());
    }
}
