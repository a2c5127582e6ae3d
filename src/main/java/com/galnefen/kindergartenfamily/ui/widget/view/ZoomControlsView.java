/*
 * Stacks a "+" and a "-" button vertically, and on click zooms the attached Baidu MapView one
 * level in or out. The map is attached afterwards through setMapView. Until then, onClick returns
 * early and clicks have no effect.
 */
package com.galnefen.kindergartenfamily.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

/**
 * 地图缩放按钮（放大、缩小），代替百度地图自带的缩放控件
 */
public class ZoomControlsView extends LinearLayout implements View.OnClickListener {

    private Button mZoomIn;
    private Button mZoomOut;
    private MapView mMapView;

    public ZoomControlsView(Context context) {
        this(context, null);
    }

    public ZoomControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mZoomIn = new Button(context);
        mZoomIn.setText("+");
        mZoomIn.setOnClickListener(this);
        addView(mZoomIn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mZoomOut = new Button(context);
        mZoomOut.setText("-");
        mZoomOut.setOnClickListener(this);
        addView(mZoomOut, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMapView(MapView mapView) {
        mMapView = mapView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setMapView has been called are ignored, so the view can be
        // shown before the map is ready.
        if (mMapView == null) {
            return;
        }
        // The buttons are created in code without ids, so the clicked view is matched by
        // reference.
        if (v == mZoomIn) {
            mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomIn());
        } else if (v == mZoomOut) {
            mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }
}
