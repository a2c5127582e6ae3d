/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom level,
 * applied by BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng mTarget;   // 新的中心点，null 表示不变
    private final Float mZoom;      // 新的缩放级别，null 表示不变
    private final float mZoomBy;    // 缩放级别的增量

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
        mTarget = target;
        mZoom = zoom;
        mZoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus status, float minZoom, float maxZoom) {
        LatLng target = mTarget != null ? mTarget : status.target;
        float zoom = (mZoom != null ? mZoom : status.zoom) + mZoomBy;
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        return new MapStatus(target, zoom);
    }
}
