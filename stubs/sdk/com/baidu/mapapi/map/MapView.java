/*
 * Stand-in for the Baidu map SDK's MapView: a plain view (no tiles) holding one BaiduMap. The info
 * window shown is laid out at its point; a tap on the map reaches the map's OnMapClickListener with
 * the point tapped.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mBaiduMap;
    private boolean mZoomControlsShown = true;
    private boolean mResumed;
    private float mDownX;
    private float mDownY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBaiduMap = new BaiduMap(this);
    }

    public final BaiduMap getMap() {
        return mBaiduMap;
    }

    public void showZoomControls(boolean show) {
        // Only stored here; unlike the SDK, no zoom buttons are shown or hidden.
        mZoomControlsShown = show;
    }

    public void onResume() {
        // Only a flag, while the SDK's MapView resumes and pauses map rendering.
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mBaiduMap.clear();
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = mBaiduMap.getInfoWindow();
        if (window != null) {
            // 信息窗的底边中点对准其坐标点，再上移 yOffset
            View v = window.mView;
            Point p = mBaiduMap.toScreen(window.mPosition);
            int l = p.x - v.getMeasuredWidth() / 2;
            int t = p.y - v.getMeasuredHeight() - window.mYOffset;
            v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled; drags and pinches do not pan or zoom as in the SDK.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    mBaiduMap.onTap(event.getX(), event.getY());
                }
                return true;
        }
        return true;
    }
}
