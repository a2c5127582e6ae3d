/*
 * Stand-in for the Baidu map SDK's InfoWindow: a view shown on the map above a point,
 * lifted by yOffset pixels.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    final View mView;
    final LatLng mPosition;
    final int mYOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        mView = view;
        mPosition = position;
        mYOffset = yOffset;
    }
}
